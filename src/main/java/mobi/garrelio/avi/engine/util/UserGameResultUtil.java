/*
 * Keeps best normal and endless map scores in a static Properties cache of string-encoded
 * integers, saved through FileUtil to a language-specific path on external storage. Endless
 * records use the map key plus -el, while MapUtil always receives the plain key. init must run
 * first, since it creates the cache; it reads the saved file and, when FileUtil.isInitGameRecord
 * reports false, copies older SharedPreferences scores in. The record and delete methods change
 * the cache, update stars and save the whole cache again.
 */
package mobi.garrelio.avi.engine.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.ui.andengine.util.FileUtil;

public class UserGameResultUtil {
	public static Properties userGameResultCache ;
	
	
	/**
	 * 获取比赛评估等级
	 * 3-S 2-A 1-B 0-C  
	 * @param rank int
	 * @param item int
	 * @param max 最大值
	 * @param time int
	 * @param kill int
	 */
	public static int getStar(int rank,int item,int max,int time,int kill){
		// Ranks 0 and 2 grade item against max as rank*100 plus 1 to 3; e.g. rank 0 with 6 of 9
		// items meets 9*2/3 = 6 and gives 2, and zero items returns 0.
		switch(rank){
		case 0:
		case 2:			
			if(item == max){
				return rank*100 + 3;
			}else{
				if(item >= max * 2 / 3){
					return rank*100 + 2;
				} else if(item > 0){
					return rank*100 + 1;
				}
			}
			break;
		// Rank 6 returns the raw kill count, while other ranks return 10000 minus time, so a
		// shorter time scores higher.
		case 6:		
			return kill;	
		default:
			return 10000 - time;
		}
		return 0;
	}
	
	
	/**
	 * 删除游戏进度
	 * @param key
	 */
	public static void deleteGameResult(String key){
		// Each existing record removed, normal then endless, resets its matching star and triggers
		// its own save.
		Object result = userGameResultCache.remove(key);
		if(result != null){
			MapUtil.updateMapStar(key, 0);
            try {  
                String path = Environment.getExternalStorageDirectory()  
                            + "/"  
                            + FileUtil.GMAE_RECORD_FILE_PATH+DeviceInfo.language;
                FileUtil.saveInfoToZdefense(userGameResultCache, path);                	
            } catch (Exception e) {  
                Log.e("UserGameResultUtil", "init game record fail!", e);  
            } 
		}
		// The endless record sits under the same key plus -el, but its star reset is given the
		// plain key.
		result = userGameResultCache.remove(key+"-el");
		if(result != null){
			MapUtil.updateMapEndLessStar(key, 0);
            try {  
                String path = Environment.getExternalStorageDirectory()  
                            + "/"  
                            + FileUtil.GMAE_RECORD_FILE_PATH+DeviceInfo.language;
                FileUtil.saveInfoToZdefense(userGameResultCache, path);                	
            } catch (Exception e) {  
                Log.e("UserGameResultUtil", "init game record fail!", e);  
            } 
		}
	}
	
	/**
	 * 记录游戏评分
	 * @param key
	 */
	public static void recordGameResult(String key,final int score,boolean isEndless){
		// e.g. key m3 in endless mode is cached as m3-el; a missing record counts as 0, so only a
		// strictly higher score is stored, starred and saved.
		String cacheKey = key;
		if(isEndless){
			cacheKey = key+"-el";
		}
		String resultStr = (String )userGameResultCache.get(cacheKey);
		int result = 0;
		if(resultStr != null){
			result =  Integer.valueOf(resultStr);			
		}
		if(score > result){
			userGameResultCache.put(cacheKey,String.valueOf(score));
			if(isEndless){
				MapUtil.updateMapEndLessStar(key, score);	
			}else{
				MapUtil.updateMapStar(key, score);	
			}
            try {  
                String path = Environment.getExternalStorageDirectory()  
                            + "/"  
                            + FileUtil.GMAE_RECORD_FILE_PATH+DeviceInfo.language;
                FileUtil.saveInfoToZdefense(userGameResultCache, path);                	
            } catch (Exception e) {  
                Log.e("UserGameResultUtil", "init game record fail!", e);  
            } 
		}
	}
	
	
	/**
	 * 获取地图的最好分数
	 * 
	 * @param key
	 * @return
	 */
	public static int getMapRecord(String key,boolean isEndless){
		// Returns 0 when the chosen mode has no record for this map.
		if(isEndless){
			key = key+"-el";			
		}
		String resultStr = (String )userGameResultCache.get(key);
		int result = 0;
		if(resultStr != null){
			result =  Integer.valueOf(resultStr);			
		}
		return result;
	}

	
	public static void init(){
           boolean isInit = FileUtil.isInitGameRecord(TDGameEngine.activity);
           try {  
               String path = Environment.getExternalStorageDirectory()  
                           + "/"  
                           + FileUtil.GMAE_RECORD_FILE_PATH+DeviceInfo.language;
               userGameResultCache =  FileUtil.readInfoFromZdfense(path);  

               // Migration writes only normal-mode records under the plain map id, reducing keys
               // such as a:b/map_Lake.tmx-MapResult to Lake.
               if(isInit == false){
                    SharedPreferences preferences =
                            TDGameEngine.activity.getPreferences(Activity.MODE_WORLD_READABLE);  
                    for(Map.Entry<String, ?> entry:((HashMap<String, ?>)preferences.getAll()).entrySet()){  
                        if(entry.getKey().endsWith("-MapResult") && entry.getValue() instanceof Integer){
                            	String mapName = URLDecoder.decode(entry.getKey().split(":")[1].split("/")[1].split("\\.")[0].split("_")[1],"utf8");
                            	MapInfo info = MapUtil.getMapInfoByName(mapName);
                            	if(info != null){
                            		userGameResultCache.put(info.id, String.valueOf(entry.getValue()));
                            		info.star = (Integer )entry.getValue();
                            	}                    	
                        }  
                    }
            		FileUtil.saveInfoToZdefense(userGameResultCache, path);  
               }
           } catch (Exception e) {  
               // A failure is logged; the cache is made empty only if the read never set it, so
               // entries migrated before the failure stay in memory unsaved.
               Log.e("UserGameResultUtil", "init game record fail!", e);  
               if(userGameResultCache == null){            	
            	   userGameResultCache = new Properties();        	
               }
           } 	
	
	}
	
	
}
