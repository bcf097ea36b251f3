/*
 * Records a tower sale and replays it by selling the tower with the recorded serial id; the line
 * holds the key, serial id and game time.
 */
package mobi.garrelio.avi.engine.data.playback;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDTowerEntity;

public class SellTowerUserOperationRecord extends UserOperationRecord {
	public static final String key="st";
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
		if(tower!=null)
			tower.sellTower();
		
		// Always true, so a tower that no longer exists still marks the record executed.
		return true;
	}

	@Override
	public void resumeInfo(String[] params) {
		this.serialId=Integer.parseInt(params[1]);
		this.gameTime=Float.parseFloat(params[2]);
	}
}
