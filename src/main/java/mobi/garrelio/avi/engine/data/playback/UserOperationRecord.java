/*
 * Base for replayable user actions: subclasses serialise with archive, restore with resumeInfo and
 * repeat the action in rebuildOperation, which rebuild calls once game time passes gameTime.
 */
package mobi.garrelio.avi.engine.data.playback;

import java.util.List;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;

public abstract class UserOperationRecord {
	/**
	 * 用户操作记录存档
	 */
	public abstract String archive();
	
	/**
	 * 重建用户操作动作
	 */
	public abstract boolean rebuildOperation();
	
	/**
	 * 恢复信息
	 */
	public abstract void resumeInfo(String[] params);
	
	/** 是否记录执行 */
	public boolean isExecute;
	
	/**
	 * 获得防御塔定义
	 */
	public static TowerDefine getTowerDefine(String towerId){
		List<TowerDefine> towers=TDGameEngine.mapDefine.towers;
		int size=towers.size();
		
		for (int i = 0; i < size; i++) {
			if(towers.get(i).id.equals(towerId)){
				return towers.get(i);
			}
		}
		
		// No matching id returns null.
		return null;
	}
	
	/**
	 * 记录的执行时间 
	 */
	public float gameTime;

	public boolean isCallExecute(){
		 // The comparison is strict: with gameTime 12.5 the record fires at 12.6 elapsed but not
		 // at 12.5, and once it has executed it never fires again.
		 return !this.isExecute?(TDGameEngine.gameSecondsElapsedTotal>this.gameTime):false;
	}
	
	/** 到达记录时间且未执行时重建操作 */
	public boolean rebuild(){
		boolean flag=isCallExecute();

		if(flag)
			flag=rebuildOperation();
		
		// A failed rebuildOperation leaves isExecute false, so the next rebuild call retries.
		this.isExecute=flag;
		
		return flag;
	}
}
