/*
 * Static entry point for updating maps. It holds the one HTTP client, the default server with its
 * roots, the installed-map record and the update status that all roots share. The expected order
 * is checkIsHasMapUpdate, which loads the install record and then each root's cached list,
 * followed by checkIsHasMapUpdateFromServer, then startUpdateMap. stopUpdateMap asks a running
 * update to halt. After a successful download, the install record is written back through
 * convertMapDownloadRecordObjectToString.
 */
package mobi.garrelio.avi.update.map;

import android.util.Log;

import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.util.MapUtil;
import mobi.garrelio.avi.engine.util.UserGameResultUtil;
import mobi.garrelio.avi.ui.andengine.util.FileUtil;
import mobi.garrelio.avi.ui.andengine.util.GameAttemptRecordUtil;
import mobi.garrelio.avi.ui.andengine.util.MapToOpenfeintIdUtil;

import org.anddev.andengine.util.FileUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateMapUtil {
	
	/**
	 * A single client is shared by every root for all list and map requests.
	 */
	public static HttpClient hc = new DefaultHttpClient();
	
	static DownloadMapServer currentDownloadMapServer = DownloadMapServer.createDefaultDownloadMapServer();
	/**
	 * Keyed by map id and compared by isInstallMap against each downloadable map.
	 */
	public static HashMap<String, InstalledMap> installedMaps = new HashMap<String, InstalledMap>();
 
	
	public static int updateStatus = 0; //0:not update; 1:start update; 2:stop update; 3: update finish
	
	/**
	 * Reused and cleared on every call to getDownloadableMap, so a list returned earlier changes
	 * when the method is called again.
	 */
	public static List downloadableMapTemp = new ArrayList();
	
	public static void activateNewRootDirectory(String rootPath){
		MapRootDirectory mapRootDirectory = currentDownloadMapServer.addNewRootDirectory(rootPath);
		// If the root already exists, nothing is reloaded. A new root reads only its own cache and
		// relies on the install record having been loaded already.
		if(mapRootDirectory != null){
			mapRootDirectory.checkIsHasMapUpdate();
		}
	}
	
	public static void checkIsHasMapUpdate(){
		try{
			FileUtil.initInstallMapInfo(TDGameEngine.activity);
			// The install record has to be in memory before the roots parse their lists, because
			// each parsed map is marked as downloaded against it.
			convertInstalledMapRecordToObject(FileUtil.readInfoFromTempDirecotry(TDGameEngine.activity, FileUtil.INSTALL_MAP_RECROD_FILE_PATH));
			for(MapRootDirectory mapRootDirecotry:currentDownloadMapServer.rootDirecotry){
				mapRootDirecotry.checkIsHasMapUpdate();
			}
		}catch(Exception e){
			Log.e("UpdateMapUtil", "update map error", e);
		}
	}
	
	public static void checkIsHasMapUpdateFromServer(boolean isForceRefresh){
		for(MapRootDirectory mapRootDirecotry:currentDownloadMapServer.rootDirecotry){
			mapRootDirecotry.checkIsHasMapUpdateFromServer(isForceRefresh);
		}
	}
	
	/**
	 * True only when every root has confirmed its update time with the server; with no roots at
	 * all it would also be true.
	 */
	public static boolean isUpdateUpdateTimeFromServer(){
		for(MapRootDirectory mapRootDirecotry:currentDownloadMapServer.rootDirecotry){
			if(!mapRootDirecotry.isUpdateUpdateTimeFromServer){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Each line has the form id:version:time:directory:name:signature. An empty input keeps the
	 * current record, and a line with too few fields throws to the caller.
	 */
	public static void convertInstalledMapRecordToObject(String serverInfoStr){
		if(serverInfoStr == null || serverInfoStr.trim().equals("")){
			return ;
		}
		installedMaps.clear();
		String[] serverInfoStryTempStr=serverInfoStr.split("<br/>");
		for(String serverInfoStryTempStrLine:serverInfoStryTempStr){
			String infoTempStr[]=serverInfoStryTempStrLine.split(":");
			InstalledMap installedMap = new InstalledMap(infoTempStr[0],
					infoTempStr[3], infoTempStr[4], infoTempStr[5].trim(), Long.valueOf(infoTempStr[2]), infoTempStr[1]);
			installedMaps.put(infoTempStr[0], installedMap);
		}
	}
	
	/**
	 * Writes the same six-field format that convertInstalledMapRecordToObject reads, with "<br/>"
	 * only between entries. For example, two maps give "a:v:t:d:n:s<br/>b:v:t:d:n:s", and an empty
	 * record gives "".
	 */
	public static String convertMapDownloadRecordObjectToString(){
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for(InstalledMap downloadedMap:installedMaps.values()){
			if(i!=0){
				sb.append("<br/>");
			}
			sb.append(downloadedMap.id).append(":").append(downloadedMap.version).append(":").append(downloadedMap.time).append(":").append(downloadedMap.directory).append(":").append(downloadedMap.name).append(":").append(downloadedMap.signature);
			i++;
		}
		return sb.toString();
	}
	
	public static void forceCheckIsHasMapUpdateFromServer(){
		for(MapRootDirectory mapRootDirecotry:currentDownloadMapServer.rootDirecotry){
			mapRootDirecotry.forceCheckIsHasMapUpdateFromServer();
		}
	}
	
	/**
	 * Collects maps from all roots that are supported and not downloaded, then sorts them by
	 * directory order and then map order.
	 */
	public static List getDownloadableMap(){
		downloadableMapTemp.clear();
		for(MapRootDirectory mapRootDirecotry:currentDownloadMapServer.rootDirecotry){
			for(DownloadableMap tempDownloadableMap:mapRootDirecotry.downloadableMaps.values()){
				if(!tempDownloadableMap.isDownload && tempDownloadableMap.isSupportVersion){
					downloadableMapTemp.add(tempDownloadableMap);
				}
			}
		}
		Collections.sort(downloadableMapTemp);
		return downloadableMapTemp;
	}
	
	/**
	 * Adds up the per-root counters rather than counting the maps again.
	 */
	public static int getDownloadableMapTotal(){
		int total = 0;
		for(MapRootDirectory mapRootDirecotry:currentDownloadMapServer.rootDirecotry){
			total += mapRootDirecotry.downloadableMapNum;
		}
		return total;
	}
	
	public static InstalledMap getInstalledMap(String uniqueMapId){
		for(InstalledMap installedMap:installedMaps.values()){
			if(installedMap.id.equals(uniqueMapId)){
				return installedMap;
			}
		}
		return null;
	}
	
	public static boolean isInstallMap(DownloadableMap downloadableMap){
		InstalledMap downloadedMap = installedMaps.get(downloadableMap.id);
		// For example, an installed time of 100 against a server time of 120 returns false, so the
		// map is downloaded again.
		if(downloadedMap != null && downloadedMap.time >= downloadableMap.time){
			return true;
		}
		return false;
	}
	
	/**
	 * Updates the existing entry in place, or adds a new one if this id is not yet installed. When
	 * the map's directory or name has changed, the old XML file is deleted first, because the new
	 * file is saved at a different path.
	 */
	public static void installMap(DownloadableMap retryDownloadableMap){
		InstalledMap installedMap = installedMaps.get(retryDownloadableMap.id);
		if(installedMap != null){
			if(!retryDownloadableMap.directory.equals(installedMap.directory) || !installedMap.name.equals(retryDownloadableMap.name)){
				// The old path is built from the installed entry's directory and name before those
				// fields are overwritten below.
				String originalMapName = FileUtils.getAbsolutePathOnExternalStorage(TDGameEngine.activity,DeviceInfo.language+FileUtil.DOWNLOAD_MAP_DIR_PATH) + installedMap.directory+"/"+installedMap.name+".xml";
				try{
					new File(originalMapName).delete();
				}catch(Exception e){
					Log.e("UpdateMapUtil", "error", e);
				}
			}
			installedMap.directory = retryDownloadableMap.directory;
			installedMap.name = retryDownloadableMap.name;
			installedMap.time = retryDownloadableMap.time;
			installedMap.signature = retryDownloadableMap.signature;
			installedMap.version = retryDownloadableMap.version;
			installedMap.isSupportVersion = retryDownloadableMap.isSupportVersion;
		}else{
			installedMap = new InstalledMap(retryDownloadableMap.id, retryDownloadableMap.directory, retryDownloadableMap.name, retryDownloadableMap.signature, retryDownloadableMap.time, retryDownloadableMap.version);
			installedMaps.put(retryDownloadableMap.id, installedMap);
		}
		// When set, this clears the player's saved results and attempt count for this map id.
		if(retryDownloadableMap.isDeletePreviousRecord){
			UserGameResultUtil.deleteGameResult(retryDownloadableMap.id);
			GameAttemptRecordUtil.deleteAttemptNum(retryDownloadableMap.id);
		}
	}
	
	
	/**
	 * The status stays 1 while downloading and is set to 3 at the end, even when a stop request
	 * set it to 2.
	 */
	public static void startUpdateMap(){
		updateStatus = 1;
		boolean hasNewMap = false;
		// An iterator of its own: the board's draw pass iterates the same Array meanwhile.
		for(MapRootDirectory downloadMapServer:new Array.ArrayIterator<MapRootDirectory>(currentDownloadMapServer.rootDirecotry)){
			if(downloadMapServer.startUpdateMap()){
				hasNewMap = true;
			}
		}
		if(hasNewMap){
			// The board refresh is posted through ApplicationEngine.addRunnable instead of being
			// run on this thread.
			MapToOpenfeintIdUtil.startUpdateMapIdToLeaderboardsIdInfo();
			ApplicationEngine.addRunnable(new Runnable() {
				
				@Override
				public void run() {
					MapToOpenfeintIdUtil.readMapIdToLeaderboardsIdFromSd();
					ApplicationEngine.updateMapBoard.updateMapList();
					MapUtil.init();
					MapUtil.updateStar();
					ApplicationEngine.selectMapInfoBoard.updateMapList();
				}
			});
		}
		updateStatus = 3;
	}
	
	
	/**
	 * Has an effect only while an update is running; the roots check for 2 before each map, so the
	 * map currently downloading still finishes.
	 */
	public static void stopUpdateMap(){
		if(updateStatus == 1){
			updateStatus = 2;
		}
	}

}
