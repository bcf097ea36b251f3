/*
 * Records a tower purchase and replays it. archive writes the key, tower id, grid x, grid y, game
 * time and serial id joined by colons, resumeInfo reads them back from the same positions, and
 * rebuildOperation buys the tower again.
 */
package mobi.garrelio.avi.engine.data.playback;

import android.util.Log;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.engine.util.EntityFactory;

public class BuyTowerUserOperationRecord extends UserOperationRecord {
	public static final String key="bt";
	/** 防御塔对应的id */
	public String towerName;
	public int gridX;
	public int gridY;
	public int serialId;
	
	@Override
	public String archive() {
		StringBuffer tmp=new StringBuffer();
		tmp.append(key).append(":")
		.append(towerName).append(":")
		.append(gridX).append(":")
		.append(gridY).append(":")
		.append(gameTime).append(":")
		.append(serialId);
		
		return tmp.toString();
	}
	
	@Override
	public boolean rebuildOperation(){
		TowerDefine towerDefine=getTowerDefine(this.towerName);
		
		int costMoney=((TowerLevel)towerDefine.towerLevel.get(0)).costMoney;
		
		// If the first-level cost can't be paid, nothing is built, and returning false leaves the
		// record pending for a later try.
		boolean flag=UserGameInfo.deductMoney(costMoney);
		
		if(flag){
			// The recorded serialId is reused so that later records naming this tower by id can
			// find it.
			TDTowerEntity tower=EntityFactory.createTower(towerDefine, serialId, gridX, gridY);
			Log.e("playback", "buyTower:"+serialId);
			
			tower.addToMap();
			
			float enlargeRangeStars=TDGameEngine.map.getEffectTowerRange(gridX, gridY);
			
			if(enlargeRangeStars!=0){
				tower.increaseTowerRange(enlargeRangeStars);
			}
		}
		
		return flag;
	}

	@Override
	public void resumeInfo(String[] params) {
		this.towerName=params[1];
		this.gridX=Integer.parseInt(params[2]);
		this.gridY=Integer.parseInt(params[3]);
		this.gameTime=Float.parseFloat(params[4]);
		this.serialId=Integer.parseInt(params[5]);
	}
}
