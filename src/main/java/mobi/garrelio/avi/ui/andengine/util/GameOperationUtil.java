/*
 * Loads the game config Properties from a language-suffixed file on external storage. The first
 * time the marker key is missing, it deletes the results and attempt records of the maps in
 * deleteUserRecordMapIds, then stores the marker and saves the file so the wipe does not repeat.
 */
package mobi.garrelio.avi.ui.andengine.util;

import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.util.Properties;

import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.util.UserGameResultUtil;

public class GameOperationUtil {

	public static  Properties p = new Properties(); 
	public static   String[]  deleteUserRecordMapIds = new String[]{
		"1",
		"2",
		"3",
		"4",
		"14"
	
	};
	public static void init(){
		
		FileUtil.initGameConfig(TDGameEngine.activity);
		
		String filePath = Environment.getExternalStorageDirectory() + "/"
				+ FileUtil.GMAE_CONFIG_FILE_PATH + DeviceInfo.language;
		try {
			p = FileUtil.readInfoFromZdfense(filePath);
		} catch (IOException e) {
			Log.e("GameFailStatUtil", "read c error", e);
		}
		
		
		final String deleteAllRecordKey = "14_d_a_r";
		final String deleteAllRecordValue ="t";
		// one-time wipe of the records of the listed maps, marked done in the config
		if((String) p.get(deleteAllRecordKey)==null){
			// deleteAttemptNum edits and saves whatever GameAttemptRecordUtil.p holds at this
			// moment, so that table should be loaded by its init beforehand.
			for(String mapId:deleteUserRecordMapIds){
				UserGameResultUtil.deleteGameResult(mapId);
				GameAttemptRecordUtil.deleteAttemptNum(mapId);
			}
			p.put(deleteAllRecordKey, deleteAllRecordValue);
			try {
				FileUtil.saveInfoToZdefense(p, filePath);
			} catch (IOException e) {
				Log.e("GameFailStatUtil", "save c error", e);
			}
		}
	}
	
	
	
	
}
