/*
 * Keeps best map scores in a static Properties cache of string-encoded integers, saved through
 * FileUtil to a language-specific path on external storage. init must run first, since it creates
 * the cache; it reads the saved file and, when FileUtil.isInitGameRecord reports false, copies
 * older SharedPreferences scores in. recordGameResult and deleteGameResult change the cache,
 * update the map's star through MapUtil and save the whole cache again.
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

public class UserGameEndlessResultUtil {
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
		// Ranks 0 and 2 grade item against max: rank 2 with 7 of 10 items meets 10*2/3 = 6 and
		// gives 202, while zero items falls through to 0.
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
		// Rank 6 rises with kills and every other rank falls with time, both offset by 10000.
		case 6:		
			return 10000 + kill;	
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
		// Only an existing record resets the star and rewrites the file; a save error is logged
		// and the removal stays in memory.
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
	}
	
	/**
	 * 记录游戏评分
	 * @param key
	 */
	public static void recordGameResult(String key,final int score){
		String resultStr = (String )userGameResultCache.get(key);
		int result = 0;
		if(resultStr != null){
			result =  Integer.valueOf(resultStr);			
		}
		// A missing record counts as 0, so only a strictly higher, positive score is stored,
		// starred and saved.
		if(score > result){
			userGameResultCache.put(key,String.valueOf(score));
			MapUtil.updateMapStar(key, score);		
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
	public static int getMapRecord(String key){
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
               // Each preference key ending in -MapResult is cut down to a map name, e.g.
               // a:b/map_Lake.tmx-MapResult gives Lake, and a matched score goes under the map id.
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
               // Any failure, including a malformed key, is logged; the cache is made empty only
               // if the read never set it, so migrated entries may stay unsaved.
               Log.e("UserGameResultUtil", "init game record fail!", e);  
               if(userGameResultCache == null){            	
               	userGameResultCache = new Properties();        	
               }
           } 	
	
	}
	
	
}
