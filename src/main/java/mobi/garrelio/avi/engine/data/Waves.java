/*
 * Runs wave timing: a timer waits eachWaveWaitTime between waves, or a quarter of it after a
 * sandglass click, and startNextWave then turns the next WaveDefine into an EnemyGroup in waves.
 * Each frame the active groups update, and groups with no enemies left are removed. Indexes past
 * the defined waves draw on extra waves generated round by round, and difficulty 6 never runs out
 * of waves. archive saves the counters, the groups keyed by serial and the sandglass state;
 * resumeInfo rebuilds each group from its wave definition.
 */
package mobi.garrelio.avi.engine.data;

import android.util.Log;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.garrelio.avi.engine.IUpdate;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.playback.UserOperationRecordFactory;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

public class Waves implements IUpdate,Archive{
	public final ArrayList<WaveDefine> waveDefines;
	public final int waveTotal;
	public int defineWaveTotal;
	public int showWaveTotal;
	public Waves(List<WaveDefine> waveDefines) {
		// The cast requires the caller to pass an ArrayList; waveTotal and defineWaveTotal both
		// start at the defined count.
		this.waveDefines = (ArrayList<WaveDefine>) waveDefines;
		this.waveTotal = waveDefines.size();
		this.defineWaveTotal = waveDefines.size();
	}
	
	/** 模式6生成的关卡信息 */
	public ArrayList<WaveDefine> extraWaveDefines = new ArrayList<WaveDefine>();
	public int extraWaveTotal = 0;
	public int round = 1;
	
	/**
	 * Zero-based index; past the defined waves, rounds are generated until the index is covered.
	 * For example, with 10 defined waves and no extras, index 12 generates round 2, and if that
	 * round yields 5 waves, extra entry 2 is returned.
	 */
	public WaveDefine getWaveDefine(int index) {
		if(index >= defineWaveTotal) {
			while(index >= defineWaveTotal + extraWaveTotal) {
				round ++;
				List<WaveDefine> extraWaves = WaveDefine.generateNextWaves(TDGameEngine.mapDefine,round);
				Log.d("waves", "round:" + round);
				Log.d("waves", "extraWave size:" + extraWaves.size());
				extraWaveDefines.addAll(extraWaves);
				extraWaveTotal+=extraWaves.size();
				Log.d("waves", "extraWaveTotal:" + extraWaveTotal);
				Log.d("waves", "extraWaveDefines size:" + extraWaveDefines.size());
			}
			return extraWaveDefines.get(index-defineWaveTotal);
		}else {
			return waveDefines.get(index);
		}
	}
	
	/**
	 * 准备中的敌人队列
	 */
	public final Array<EnemyGroup> waves = new Array<EnemyGroup>();
	
	/**
	 * 当前波编号，例如第一波，第二波.......
	 */
	public int currentWaveNumber = -1;  
	public float totalSecondsElapsed;
	boolean showNextWaveOnClick; //点击沙漏
	
	/**
	 * showWaveTotal counts started waves, so it is one-based: 1 after the first wave starts.
	 */
	public int getCurrentWaveNum() {
		return showWaveTotal;
	}
	
	
	public boolean hasNextWave() {
		// Difficulty 6 is endless, so there is always another wave.
		if(TDGameEngine.difficultyLevel == 6) {
			return true;
		}else {
			return showWaveTotal < waveTotal;
		}
	}
	
	/**
	 * 
	 * @return 是否还有敌人未出完
	 */
	public boolean hasNotShowEnemy() {
		// True while waves remain to start or started groups still have enemies to release.
		boolean result = hasNextWave();
		
		if(!result) {
			result = waves.size > 0;
		}
		
		return result;
	}
	
	public void showNextWaveOnClick() {
		showNextWaveOnClick = true;
	}
	
	public void onUpdate(float delta) {
		if(hasNextWave()){  
			if(!TDGameEngine.undersideInfoBoard.waveSandglassShape.isStart) {
				TDGameEngine.undersideInfoBoard.waveSandglassShape.startSandglass();
			}
			
			boolean showNextWave;
			totalSecondsElapsed += delta;
			
			if(showNextWaveOnClick) {
				// After a click, the wave starts once a quarter of the wait has passed, for
				// example 5 of 20 seconds. The flag is cleared either way, so a click made earlier
				// than that is dropped.
				showNextWave = totalSecondsElapsed > TDGameEngine.mapDefine.eachWaveWaitTime * 1.0f/4;
				
				if(showNextWave) {
					UserOperationRecordFactory.clickWaveSandglass();
				}
				
				showNextWaveOnClick = false;
			}else {
				showNextWave = totalSecondsElapsed > TDGameEngine.mapDefine.eachWaveWaitTime;
			}
			
			if(showNextWave) {
			 	startNextWave();
			 	
		 		// The sandglass restarts for the next wave, or stops once none remain.
		 		if(this.hasNextWave()) {
		 			TDGameEngine.undersideInfoBoard.waveSandglassShape.restSandglass();
		 		}else {
		 			TDGameEngine.undersideInfoBoard.waveSandglassShape.stopSandglass();
		 		}
			}
		}
		
		// Each group is updated before the check, so its last enemy is released before the group
		// is removed.
		Iterator<EnemyGroup> iterator = waves.iterator();
		EnemyGroup wave = null;
		while(iterator.hasNext()) {
			wave = iterator.next();
			
			wave.onUpdate(delta);
			
			//删除所有敌人已经出完的波
			if(!wave.hasNextEnemy()) { 
				iterator.remove();
			}
		}
	}
	
	/**
	 * 开始下一波 排队敌人队列+1
	 */
	public void startNextWave() {
		// currentWaveNumber starts at -1, so the first wave uses index 0, while showWaveTotal
		// becomes 1 and serves as the group's one-based serial, which resumeInfo maps back with
		// serial-1.
		showWaveTotal++;  
		totalSecondsElapsed = 0.0f;
		this.currentWaveNumber++;
		
		if(currentWaveNumber >= defineWaveTotal) {
			
			while(currentWaveNumber >= defineWaveTotal + extraWaveTotal) {
				round ++;
				List<WaveDefine> extraWaves = WaveDefine.generateNextWaves(TDGameEngine.mapDefine,round);
				Log.d("waves", "round:" + round);
				Log.d("waves", "extraWave size:" + extraWaves.size());
				extraWaveDefines.addAll(extraWaves);
				extraWaveTotal+=extraWaves.size();
				Log.d("waves", "extraWaveTotal:" + extraWaveTotal);
				Log.d("waves", "extraWaveDefines size:" + extraWaveDefines.size());
			}
			
			waves.add(new EnemyGroup(extraWaveDefines.get(currentWaveNumber-defineWaveTotal),showWaveTotal));
		}else {
			//新增一波
			waves.add(new EnemyGroup(waveDefines.get(currentWaveNumber),showWaveTotal));
		}
		
		// Requests a garbage collection only when no enemies are on the map.
		if(TDGameEngine.map.enemyEntities.size == 0) {
			System.gc();
		} 
	}
	
	public void setIgnoreUpdate(boolean ignoreUpdate) {
		
	}
	
	@Override
	public Map<String,Object> archive() {
		Map<String,Object> archive = new HashMap<String, Object>();
		
		archive.put("currentWaveNumber", currentWaveNumber);
		archive.put("showWaveTotal", showWaveTotal);
		archive.put("totalSecondsElapsed", totalSecondsElapsed);
		archive.put("showNextWaveOnClick", showNextWaveOnClick);
		
		// Groups are keyed by waveSerial, and the map is stored only when groups exist; the
		// backing items array is read only up to size.
		Map<Integer,Object> archiveEnemyGroupList = new HashMap<Integer, Object>();
		int waveArraySize = waves.size;
		if(waveArraySize > 0) {
			Object[] enemyGroups = waves.items;
			EnemyGroup enemyGroup;
			for(int a =0 ; a<waveArraySize; a++) {
				enemyGroup = (EnemyGroup) enemyGroups[a];
				
				archiveEnemyGroupList.put(enemyGroup.waveSerial, enemyGroup.archive());
			}
			
			archive.put("enemyGroupList", archiveEnemyGroupList);
		}
		
		archive.put("waveSandglassShape", TDGameEngine.undersideInfoBoard.waveSandglassShape.archive());
		
		return archive;
	}
	
	@Override
	public void resumeInfo(Map<String, Object> archive) {
		currentWaveNumber = (Integer) archive.get("currentWaveNumber");
		showWaveTotal = (Integer) archive.get("showWaveTotal");
		totalSecondsElapsed = (Float)archive.get("totalSecondsElapsed");		
		showNextWaveOnClick = (Boolean)archive.get("showNextWaveOnClick");		
		
		{
			Map<Integer,Object> archiveEnemyGroupList = (Map<Integer,Object>)archive.get("enemyGroupList");
			if(archiveEnemyGroupList != null) {
				Set<Map.Entry<Integer, Object>> enemyGroupEntrys = archiveEnemyGroupList.entrySet();
				
				for(Map.Entry<Integer,Object> enemyGroup : enemyGroupEntrys) {
					int serial = enemyGroup.getKey();
					
					// serial-1 turns the saved serial back into an index, which may generate extra
					// waves in endless mode; HashMap iteration does not guarantee the saved group
					// order.
					WaveDefine waveDefine = getWaveDefine(serial-1);
					EnemyGroup newEnemyGroup = new EnemyGroup(waveDefine,serial);
					
					waves.add(newEnemyGroup);
					
					//敌人组设置信息
					Map<String, Object> enemyGroupInfo = (Map<String, Object>) enemyGroup.getValue();
					newEnemyGroup.resumeInfo(enemyGroupInfo);
				}
			} 
		}
		
		{
			Map<String, Object> shapeArchive = (Map<String, Object>) archive.get("waveSandglassShape");
			// The sandglass is restored from its own saved sub-map.
			TDGameEngine.undersideInfoBoard.waveSandglassShape.resumeInfo(shapeArchive );
		}
	}

	@Override
	public void resumeRelationshipInfo(Map<String, Object> archive) {
		
	}
}
