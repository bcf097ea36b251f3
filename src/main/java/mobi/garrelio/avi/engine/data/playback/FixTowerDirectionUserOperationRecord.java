/*
 * Records a change to an attack tower's direction setting and replays it on the tower found by
 * serial id; archive and resumeInfo share the order key, serial id, angle, flag, game time.
 */
package mobi.garrelio.avi.engine.data.playback;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDAttackTowerEntity;

public class FixTowerDirectionUserOperationRecord extends UserOperationRecord {
	public static final String key="ft";
	
	//防御塔serialId
	public int serialId;
	//角度
	public float angle;
	//是攻击角度还是调整角度 true为攻击 false为调整
	public boolean isFixAttackDirection;
	
	@Override
	public String archive() {
		StringBuffer tmp=new StringBuffer();
		tmp.append(key).append(":")
		.append(serialId).append(":")
		.append(angle).append(":")
		.append(isFixAttackDirection).append(":")
		.append(gameTime);
		
		return tmp.toString();
	}

	@Override
	public boolean rebuildOperation() {
		TDAttackTowerEntity attackTower=(TDAttackTowerEntity)TDGameEngine.map.getTower(this.serialId);
		
		if(attackTower!=null){
			 // Only an attack-direction fix turns the tower, and any bullet tied to its rotation,
			 // to the recorded angle; the fix-direction UI is updated either way.
			 if(isFixAttackDirection){
				 attackTower.currentAngle=angle;
		         attackTower.towerUI.setRotation(attackTower.currentAngle);

				 if(attackTower.followBulletAimToRotationtower!=null)
			            attackTower.followBulletAimToRotationtower.bulletUI.setRotation(attackTower.currentAngle);
		      
			 }
			 
		  
	       attackTower.towerUI.updateFixDirectionUI(isFixAttackDirection);
			 
			 return true;
		}
		
		// A missing tower returns false, so the record stays pending and is tried again on a later
		// rebuild.
		return false;
	}

	@Override
	public void resumeInfo(String[] params) {
		this.serialId=Integer.parseInt(params[1]);
		this.angle=Float.parseFloat((params[2]));
		this.isFixAttackDirection=Boolean.parseBoolean(params[3]);
		this.gameTime=Float.parseFloat(params[4]);
	}

}
