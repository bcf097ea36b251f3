/*
 * Keeps per-map attempt counters in the shared Properties p, loaded from a language-suffixed file
 * on external storage by init and written back after each change. increaseAttemptNum bumps and
 * saves a count, getAttemptNum reads one, and deleteAttemptNum removes every key of a map; init
 * should run first or the others start from an empty table.
 */
package mobi.garrelio.avi.ui.andengine.util;

import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;

import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;

public class GameAttemptRecordUtil {

	
	
	public static Properties p = new Properties();
	
	/**
	 * 增加游戏尝试次数记录
	 */
	public static Integer increaseAttemptNum(String mapId,
			int modeId,int dif){
		String attemptRecordKey = null;
		// Modes 2 and 6 key by map and mode, e.g. "7_2"; mode 4 adds the difficulty, e.g. "7_4_1";
		// any other mode is not recorded and gives null.
		if(modeId==2 
				|| modeId==6){
			attemptRecordKey = mapId+"_"+modeId;
		}else if(modeId==4){
			attemptRecordKey = mapId+"_"+modeId+"_"+dif;
		}else{
			return null;
		}
		
		
		
		String attemptCountObj = (String)p.get(attemptRecordKey);
		String attemptCount = null;
		// Counts are stored as strings: a missing entry becomes "1", and "3" becomes "4".
		if(attemptCountObj==null){
			attemptCount = "1";
		}else{
			int attemptCountInt_ = Integer.parseInt(attemptCountObj);
			attemptCountInt_++;
			attemptCount = String.valueOf(attemptCountInt_);
			
		}	
		
		
		
		p.put(attemptRecordKey,
				attemptCount);

		String filePath = Environment.getExternalStorageDirectory() + "/"
				+ FileUtil.GMAE_ATTEMPT_RECORD_FILE_PATH + DeviceInfo.language;
		try {
			FileUtil.saveInfoToZdefense(p, filePath);
		} catch (IOException e) {
			Log.e("GameFailStatUtil", "read GameAttemptRecord error", e);
		}
		return Integer.parseInt(attemptCount);
		
	}

	
	/**
	 * Reads only modes 2 and 4 and returns the stored count plus one, e.g. 5 for "4", or null when
	 * there is no record or the mode is another.
	 */
	public static Integer getAttemptNum(String mapId,int modeId,int dif){
		String attemptRecordKey = null;
		if(modeId==2){
			attemptRecordKey = mapId+"_"+modeId;
		}else if(modeId==4){
			attemptRecordKey = mapId+"_"+modeId+"_"+dif;
		}else{
			return null;
		}

		
		String attemptCountObj = (String)p.get(attemptRecordKey);
		
		if(attemptCountObj==null){
			return null;
		}else{
			int attemptCountInt = Integer.parseInt(attemptCountObj);
			attemptCountInt++;
			return Integer.parseInt(String.valueOf(attemptCountInt));
		}
		
	}
	/**
	 * 初始化，读取记录
	 */
	public static void init() {
		FileUtil.initGameAttemptRecord(TDGameEngine.activity);

		String filePath = Environment.getExternalStorageDirectory() + "/"
				+ FileUtil.GMAE_ATTEMPT_RECORD_FILE_PATH + DeviceInfo.language;
		try {
			p = FileUtil.readInfoFromZdfense(filePath);
		} catch (IOException e) {
			Log.e("GameFailStatUtil", "read GameAttemptRecord error", e);
		}
	}
	
	
	public static void deleteAttemptNum(String mapId){
		// Iterates over a copy of the keys so entries can be removed from p inside the loop;
		// matching on mapId plus "_" keeps map "1" from removing "14_2".
		HashSet<Object> keys = new HashSet<Object> (p.keySet());
		for(Object key:keys){
			if(key instanceof String){
				String attemptRecordKey_ = (String)key;
				if(attemptRecordKey_.startsWith(mapId+"_")){
					p.remove(key);
				}
			}
		}
		String filePath = Environment.getExternalStorageDirectory() + "/"
				+ FileUtil.GMAE_ATTEMPT_RECORD_FILE_PATH + DeviceInfo.language;
		try {
			FileUtil.saveInfoToZdefense(p, filePath);
		} catch (IOException e) {
			Log.e("GameFailStatUtil", "read GameAttemptRecord error", e);
		}
		
	}
	
}
