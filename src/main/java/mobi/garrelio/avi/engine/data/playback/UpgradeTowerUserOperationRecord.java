/*
 * Records a tower upgrade and replays it on the tower with the recorded serial id; the line holds
 * the key, serial id and game time.
 */
package mobi.garrelio.avi.engine.data.playback;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDTowerEntity;

public class UpgradeTowerUserOperationRecord extends UserOperationRecord {
	public static final String key="ut";
	//防御塔serialId
	public int serialId;
	
	@Override
	public String archive() {
		StringBuffer tmp=new StringBuffer();
		tmp.append(key).append(":")
		.append(serialId).append(":")
		.append(gameTime);
		
		return tmp.toString();
	}	

	@Override
	public boolean rebuildOperation() {
		TDTowerEntity tower=TDGameEngine.map.getTower(serialId);
		// False, from a missing tower or a failed upgrade, keeps the record pending for a later
		// rebuild.
		return tower!=null?tower.upgradeTower():false;
	}

	@Override
	public void resumeInfo(String[] params) {
		this.serialId=Integer.parseInt(params[1]);
		this.gameTime=Float.parseFloat(params[2]);
	}

}
