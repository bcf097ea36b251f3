/*
 * Records linking an attack tower to a vortex tower and replays the link between the two towers
 * found by serial id; archive and resumeInfo share the order key, attack id, vortex id, game time.
 */
package mobi.garrelio.avi.engine.data.playback;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDAttackTowerEntity;
import mobi.garrelio.avi.engine.data.TDVortexTowerEntity;

public class LinkTowerUserOperationRecord extends UserOperationRecord {
	public static final String key="lt";
	public int serialId;
	public int targetSerialId;
	
	@Override
	public String archive() {
		StringBuffer tmp=new StringBuffer();
		tmp.append(key).append(":")
		.append(serialId).append(":")
		.append(targetSerialId).append(":")
		.append(gameTime);
		
		return tmp.toString();
	}

	@Override
	public boolean rebuildOperation() {
		TDAttackTowerEntity attackTower=(TDAttackTowerEntity)TDGameEngine.map.getTower(this.serialId);
		TDVortexTowerEntity vortexTower=(TDVortexTowerEntity)TDGameEngine.map.getTower(this.targetSerialId);
		
		if(attackTower!=null && vortexTower!=null){
			boolean flag=attackTower.linkVortexTower(vortexTower);
			
			if(flag){
				 // The link line is drawn only when linkVortexTower reports success.
				 attackTower.towerUI.createLinkedLine(vortexTower);
			}
		}
		
		// Returns true even when a tower is missing or the link fails, so the record is marked
		// executed and not retried.
		return true;
	}

	@Override
	public void resumeInfo(String[] params) {
		this.serialId=Integer.parseInt(params[1]);
		this.targetSerialId=Integer.parseInt(params[2]);
		this.gameTime=Float.parseFloat(params[3]);
	}

}
