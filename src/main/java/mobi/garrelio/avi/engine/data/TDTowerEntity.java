/*
 * Base tower entity that holds a tower's level, absorbed energy and upgrade state. upgradeTower
 * charges money up front and either starts an upgrade or queues one. onUpdate then drives
 * updateUpgradeInfo each frame, which advances the running upgrade and starts the next queued one
 * only after the current one finishes. addEntityToMap and removeEntityFromMap keep the map's tower
 * list, the pathfinding grid and the UI in step. archive and resumeInfo save and restore the state
 * through a string-keyed map, and resumeRelationshipEntityInfo then brings back the upgrade bar.
 */
package mobi.garrelio.avi.engine.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.data.playback.UserOperationRecordFactory;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.ui.TDTowerUI;
import mobi.garrelio.avi.ui.TDUI;

public abstract class TDTowerEntity<T extends TowerDefine<?>,G extends TDTowerUI<?,?>> extends TDEntity {
	public float extraRange;
	
	/**
	 * 塔等级信息
	 */
	public TowerLevel towerLevel;
	
	/**
	 * 塔定义信息
	 */
	public T towerDefine;
	
	public G towerUI;

	/** 升级队列 */
	public List<Integer> upgradeQueue = new ArrayList<Integer>();
	
	/**
	 * Computes range without an instance; extraRangePercentage is a fraction, so baseRange 2 with
	 * 0.5 gives 3 cells, which is multiplied by gridSize unless ignoreUnitCell is set.
	 */
	public static float getRange(boolean ignoreUnitCell,TowerDefine<? extends TowerLevel> towerDefine,int level,float extraRangePercentage) {
		float baseRange = towerDefine.towerLevel.get(level).baseRange * (1+extraRangePercentage);
		
		if(ignoreUnitCell) {
			return baseRange;
		}

		return TDMapEngine.gridSize * baseRange;
	}

	public abstract boolean isCanAbsorbEnergy();
	
	/**
	 * @return 能量是否已满
	 */
	public boolean isFullEnergy() {
		return energy >= towerLevel.energyCapability;
	}

	/**
	 * Only the upper bound is clamped, so a negative amount, as the vortex tower passes when
	 * giving energy away, lowers the stored energy directly.
	 */
	public void absorbEnergy(float energy) {
		int energyCapability = towerLevel.energyCapability;  

		this.energy += energy;
		if(this.energy > energyCapability) {
			this.energy = towerLevel.energyCapability;
		}
	}

	/**
	 * 塔等级
	 */
	public int level;

	/**
	 * 是否正在升级
	 */
	public boolean isUpgrading;

	/** 升级过程中已经过去的时间 */
	public float upgradeSecondsElapsed;

	/** 当前升级进度 0.00~1.00 */
	public float upgradePercentage;

	/** 已吸收的能量 */
	public float energy;

	@Override
	public void setUI(TDUI ui) {
		this.ui = ui;
		// The typed towerUI and the base ui point at the same object; the cast is unchecked, so
		// callers must pass the UI subclass matching G.
		this.towerUI = (G) ui;
	}

	@Override
	public void onUpdate(float delta) {
		super.onUpdate(delta);

		updateUpgradeInfo(delta);
	}
	
	/**
	 * While upgrading, time accumulates against the upgradeTime of level+1, for example 1 of 4
	 * seconds gives 0.25 on the bar. When idle with a non-empty queue, the next queued upgrade
	 * (already paid for in upgradeTower) starts and the queue head is dropped; only the queue's
	 * size matters here, not the stored values.
	 */
	public void updateUpgradeInfo(float delta) {
		if(isUpgrading) {
			upgradeSecondsElapsed += delta;
			
			// The comparison is strict, so the upgrade completes on the first frame on which
			// elapsed time passes upgradeTime.
			if(upgradeSecondsElapsed > towerDefine.towerLevel.get(level+1).upgradeTime) {
				updateInfoAfterUpgrade();
			}else {
				upgradePercentage = upgradeSecondsElapsed / towerDefine.towerLevel.get(level+1).upgradeTime;
				
				towerUI.updateUpgradeProcessBar(upgradePercentage);
			}
		}else if(upgradeQueue.size()>0){
			UserOperationRecordFactory.upgradeTower(serialId);
			
			towerUI.showUpgradeProcessBar();
			isUpgrading = true;
			
			//移除队列元素
			upgradeQueue.remove(0);
		}
	}
	
	/**
	 * 升级后更新塔属性
	 */
	public void updateInfoAfterUpgrade() {
		// level must advance before towerLevel is re-read so the new stats apply; resetting
		// elapsed and percentage lets the next queued upgrade start from zero.
		level ++ ;
		towerLevel = towerDefine.towerLevel.get(level);
		upgradeSecondsElapsed = 0 ;
		upgradePercentage = 0 ;
		isUpgrading = false;
	
		towerUI.hideUpgradeProcessBar();
		towerUI.updateRange();
	}

	public void increaseTowerRange(float percentage) {
		// Replaces rather than adds to any earlier bonus; the argument is in percent, so 20
		// becomes 0.2 and range grows by a factor of 1.2.
		this.extraRange = percentage / 100;
	
		towerUI.updateRange();
	}

	public boolean isCanUpgradeContainUpgradeQueue() {
		int upgradeQueueSize = upgradeQueue.size();

		// Level the tower will reach once all pending work is done, for example level 1 while
		// upgrading with one queued entry gives 3; another upgrade is allowed only if the highest
		// level index exceeds that.
		int realLevel = level + upgradeQueueSize + (isUpgrading ? 1 : 0);
		if(towerDefine.towerLevel.size()-1 > realLevel) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Looks at the current level only and ignores the queue and any running upgrade.
	 */
	public boolean isCanUpgrade() {
		if(towerDefine.towerLevel.size()-1 > level) {
			return true;
		}else {
			return false;
		}
	}
	
	public boolean upgradeTower() {
		List<? extends TowerLevel> towerLevels = towerDefine.towerLevel;
		
		int upgradeQueueSize = upgradeQueue.size();
		
		//升级中或队列不为空，只能添加到升级队列
		if(isUpgrading || upgradeQueueSize>0) { 
			// The new upgrade targets realLevel+1 and is charged that level's costMoney; for
			// example, at level 0 while upgrading with an empty queue, realLevel is 1, so the
			// target is 2 and at least four levels must exist.
			int realLevel = level + upgradeQueueSize + 1;
			
			//判断之后等级是否还存在
			if(towerLevels.size()-1 > realLevel) { 
				if(UserGameInfo.deductMoney(towerLevels.get(realLevel+1).costMoney)) { 
					upgradeQueue.add(realLevel+1); //将升级加入队列
				}else {
					return false;
				}
				
				// This branch reports true only once the upgrade has been queued.
				return true;
			}else {
				return false;
			}
			
		}else {
			if(!isCanUpgrade()) {
				
				isUpgrading = false;
				return false;
			}
			
			// Money is deducted when the upgrade starts; if the deduction fails, no upgrade
			// begins.
			if(UserGameInfo.deductMoney(towerLevels.get(level+1).costMoney)) {
				UserOperationRecordFactory.upgradeTower(serialId);
				
				towerUI.showUpgradeProcessBar();
				isUpgrading = true;
			}else {
				
				isUpgrading = false;
				
				return false;
			}
			
		}
		
		return true;
	}
	
	/**
	 * Refunds the sellMoney of the current level; a tower not on the map is left alone and false
	 * is returned.
	 */
	public boolean sellTower() {
		if(isExistMap) {
			UserOperationRecordFactory.sellTower(serialId);
			
			UserGameInfo.addMoney(towerLevel.sellMoney);
			removeFromMap();
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public void addEntityToMap() {
		// towerLevel is resolved from level here, before range or energy capacity are read.
		towerLevel = towerDefine.towerLevel.get(level);
		
		TDGameEngine.map.addTower(this);
		
		int gridI = this.gridI;
		int gridJ = this.gridJ;
		// Marks the tower's cell as blocked (1) in the pathfinding data so that paths route around
		// it.
		TDGameEngine.map.pathFindingUtil.changeMapDataForFindingPath(TDGameEngine.map, gridI, gridJ, (byte) 1,true);
	
		towerUI.addToScene();
	}

	@Override
	public void removeEntityFromMap() {
		TDGameEngine.map.removeTower(this);
		
		int gridI = this.gridI;
		int gridJ = this.gridJ;
		// Restores the cell to its map-defined passability, 0 if passable and 1 otherwise, then
		// clears the tower block entry.
		TDGameEngine.map.pathFindingUtil.changeMapDataForFindingPath(
				TDGameEngine.map, 
				gridI, 
				gridJ, 
				(byte) (TDGameEngine.map.gridDefines[gridI][gridJ].isPass ? 0 : 1),
				true);
		TDGameEngine.map.pathFindingUtil.towerBlockMap[gridI][gridJ] = 0;
		
		towerUI.removeFromScene();
	}
	
	@Override
	public Map<String,Object> archive() {
		Map<String,Object> archive = new HashMap<String, Object>();
		
		archive.put("towerDefine",towerDefine);
		
		archive.put("level", level);
		archive.put("isUpgrading", isUpgrading);
		archive.put("upgradeSecondsElapsed", upgradeSecondsElapsed);
		archive.put("upgradePercentage", upgradePercentage);
		
		archive.put("energy", energy);
		
		archive.put("extraRange", extraRange);
		
		//升级队列
		archive.put("upgradeQueue", upgradeQueue);
		
		archive.put("serialId", serialId);
		
		archive.put("gridI", gridI);
		archive.put("gridJ", gridJ);
		
		return archive;
	}

	@Override
	public void resumeInfo(Map<String, Object> archive) {
		// towerLevel is not restored here; addEntityToMap sets it from level, and getRange falls
		// back to the define until then.
		level = (Integer) archive.get("level");
		isUpgrading = (Boolean) archive.get("isUpgrading");
		upgradeSecondsElapsed = (Float) archive.get("upgradeSecondsElapsed");
		upgradePercentage = (Float) archive.get("upgradePercentage");
		
		energy = (Float) archive.get("energy");
		
		extraRange = (Float) archive.get("extraRange");
		
		//升级队列
 		upgradeQueue = (List<Integer>) archive.get("upgradeQueue");
	}
	
	@Override
	public void resumeRelationshipEntityInfo(Map<String, Object> archive) {
		// Passing a delta of 0 refreshes the bar, or completes an upgrade already past its time,
		// without advancing the clock.
		if(isUpgrading) { 
			towerUI.showUpgradeProcessBar();
			updateUpgradeInfo(0);
		}
	}
	
	public float getRange(boolean ignoreUnitCell) {
		// Falls back to the define's level entry while towerLevel is still null, for example
		// before the tower is added to the map.
		TowerLevel curTowerLevel = towerLevel!=null ? towerLevel : towerDefine.towerLevel.get(level);
		float baseRange = curTowerLevel.baseRange * (1+extraRange);
		
		if(ignoreUnitCell) {
			return baseRange;
		}
		
		return TDMapEngine.gridSize * baseRange;
	}
}
