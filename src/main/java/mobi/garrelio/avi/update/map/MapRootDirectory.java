/*
 * Manages one map root directory on the download server. It holds the local cache-file paths, the
 * server URLs, the list of downloadable maps keyed by id, how many of them still need downloading,
 * and the last known list update time. checkIsHasMapUpdate loads the cached list.
 * checkIsHasMapUpdateFromServer or forceCheckIsHasMapUpdateFromServer fetch the server's update
 * time, and then the list if that time is newer. startUpdateMap downloads every supported map that
 * is not yet installed. Each step reads UpdateMapUtil.installedMaps, so that record must be loaded
 * first; the download loop also polls UpdateMapUtil.updateStatus to stop.
 */
package mobi.garrelio.avi.update.map;

import android.util.Log;

import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.ui.andengine.util.FileUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class MapRootDirectory {
	
	public String mapListPath;
	public String updateTimePath;
	
	public String mapListServerPath;
	public String updateTimeServerPath;
	
	public String rootDirectoryName;
	
	public DownloadMapServer currentDownloadMapServer;
	
	/**
	 * Keyed by map id, so if the same id appears twice in a list, the later line replaces the
	 * earlier one.
	 */
	public HashMap<String, DownloadableMap> downloadableMaps = new HashMap<String, DownloadableMap>();
	/**
	 * Counts maps that are not downloaded but are supported by this version; startUpdateMap
	 * decreases it as each map is saved or found to be installed already.
	 */
	public int downloadableMapNum;
	/**
	 * Zero means no cached time, so any positive server time counts as newer and triggers a list
	 * download.
	 */
	public long updateTime = 0;
	
	/*whether this map's update time is up-to-date*/
	public boolean isUpdateUpdateTimeFromServer = false;
	
	/**
	 * The server URLs capture DeviceInfo.language at construction time. For example, root
	 * "release" with language "en" gives the domain followed by "release/en/mapList".
	 * startUpdateMap, by contrast, reads the language again for each map URL.
	 */
	public MapRootDirectory(DownloadMapServer downloadMapServer, String rootDirectoryName){
		this.currentDownloadMapServer = downloadMapServer;
		this.rootDirectoryName = rootDirectoryName;
		this.mapListPath = rootDirectoryName + FileUtil.DOWNLOAD_MAP_LIST_FILE_PATH;
		this.updateTimePath = rootDirectoryName + FileUtil.DOWNLOAD_MAP_LIST_UPDATE_DATE_FILE_PATH;
		
		this.mapListServerPath = downloadMapServer.domain+rootDirectoryName+"/"+DeviceInfo.language+"/mapList";
		this.updateTimeServerPath = downloadMapServer.domain+rootDirectoryName+"/"+DeviceInfo.language+"/updateTime";
	}
	
	/**
	 * Works entirely from the cached files without touching the network; any failure is logged and
	 * leaves the fields as they were.
	 */
	public void checkIsHasMapUpdate(){
		try{
			FileUtil.initDownloadMapInfo(TDGameEngine.activity, rootDirectoryName);
			convertMapListToObject(FileUtil.readInfoFromTempDirecotry(TDGameEngine.activity, mapListPath));
			convertMapListUpdateTime(FileUtil.readInfoFromTempDirecotry(TDGameEngine.activity, updateTimePath));
			downloadableMapNum = checkIsHasNewMap();
		}catch(Exception e){
			Log.e("MapRootDirectory", "update map error", e);
		}
	}
	
	public void checkIsHasMapUpdateFromServer(boolean isForceRefresh){
		// Equivalent to: the server time is not yet confirmed, and either no maps are waiting or a
		// refresh is forced. Once a server check succeeds, later calls do nothing.
		if((!isUpdateUpdateTimeFromServer && downloadableMapNum <= 0) || (isForceRefresh && !isUpdateUpdateTimeFromServer)){
			forceCheckIsHasMapUpdateFromServer();
		}
	}
	
	/**
	 * Adds to the current value of downloadableMapNum. convertMapListToObject sets it to zero when
	 * it parses a non-empty list, and the callers assign the result back to the same field.
	 */
	public int checkIsHasNewMap(){
		for(DownloadableMap downloadableMap:downloadableMaps.values()){
			if(!downloadableMap.isDownload && downloadableMap.isSupportVersion){
				downloadableMapNum++;
			}
		}
		return downloadableMapNum;
	}
	
	/**
	 * An empty or null list leaves the previous maps and count untouched. Each line has the form
	 * id:version:time:directory:name:deletePreviousRecord:signature, with lines separated by
	 * "<br/>".
	 */
	public void convertMapListToObject(String serverInfoStr){
		if(serverInfoStr == null || serverInfoStr.trim().equals("")){
			return ;
		}
		this.downloadableMapNum = 0;
		// Cleared before reparsing, so maps no longer in the list disappear from the map.
		this.downloadableMaps.clear();
		String[] serverInfoStryTempStr=serverInfoStr.split("<br/>");
		for(String serverInfoStryTempStrLine:serverInfoStryTempStr){
			String infoTempStr[]=serverInfoStryTempStrLine.trim().split(":");
			// A line with too few fields throws here or in the constructor call below, which ends
			// the whole parse and falls through to the caller's catch.
			if(!isPlainPathSegment(infoTempStr[3]) || !isPlainPathSegment(infoTempStr[4])){
				Log.e("MapRootDirectory", "invalid map directory or name: " + serverInfoStryTempStrLine);
				continue;
			}
			DownloadableMap downloadableMap = new DownloadableMap(infoTempStr[0],
					infoTempStr[3], infoTempStr[4], infoTempStr[6].trim(), Long.valueOf(infoTempStr[2]), infoTempStr[1], Boolean.valueOf(infoTempStr[5]));
			// Compared against the install record in memory, so that record must be loaded before
			// the list is parsed.
			downloadableMap.isDownload = UpdateMapUtil.isInstallMap(downloadableMap);
			downloadableMaps.put(infoTempStr[0], downloadableMap);
		}
	}
	
	/**
	 * Accepts only a non-empty single path segment (no slash, backslash, "." or ".."), because
	 * directory and name are joined into both file paths and URLs.
	 */
	private static boolean isPlainPathSegment(String segment){
		return segment != null && segment.length() > 0
				&& segment.indexOf('/') < 0 && segment.indexOf('\\') < 0
				&& !segment.equals(".") && !segment.equals("..");
	}
	
	/**
	 * A value that is not a number is logged and leaves the previous updateTime in place.
	 */
	public void convertMapListUpdateTime(String timestr){
		if(timestr == null || timestr.trim().equals("")){
			return ;
		}
		try{
			updateTime = Long.valueOf(timestr.trim());
		}catch(Exception e){
			Log.e("MapRootDirectory", "convert updateTime error", e);
		}
	}
	
	/**
	 * Fetches the list only when the server's update time is greater than the local one. The new
	 * time is saved after the list has been saved and parsed, so a failed list download keeps the
	 * old time and the next check tries again.
	 */
	public void forceCheckIsHasMapUpdateFromServer(){
		try{
			boolean needToUpdate = false;
			HttpGet hg = new HttpGet(updateTimeServerPath);
			HttpResponse updateTimeResponse = UpdateMapUtil.hc.execute(hg);
			String updateTimeStr = null;
			long updateTimeLong = 0;
			if(updateTimeResponse.getStatusLine().getStatusCode() == 200){
				try{
					updateTimeStr = EntityUtils.toString(updateTimeResponse.getEntity()).trim();
					updateTimeLong = Long.valueOf(updateTimeStr);
				}catch(Exception e){
					// On a parse failure the method returns without marking the time as confirmed.
					Log.e("MapRootDirectory", "parse updateTime from server fail"+updateTimeStr+"dd");
					return;
				}
				if(updateTimeLong > updateTime){
					needToUpdate = true;
				}else{
					// A server time that is equal or older means the cached list is current.
					isUpdateUpdateTimeFromServer = true;
				}
			} else if (updateTimeResponse.getEntity() != null) {
				// Reading the body releases the connection back to the shared client.
				updateTimeResponse.getEntity().consumeContent();
			}
			if(needToUpdate){
				hg = new HttpGet(mapListServerPath);
				HttpResponse mapListResponse = UpdateMapUtil.hc.execute(hg);
				if(mapListResponse.getStatusLine().getStatusCode() == 200){
					// The list is written to the cache file and then read back from it, so memory
					// and disk hold the same content.
					FileUtil.saveInfoToTempDirectory(mapListResponse.getEntity().getContent(), mapListPath, TDGameEngine.activity);
					convertMapListToObject(FileUtil.readInfoFromTempDirecotry(TDGameEngine.activity, mapListPath));
					downloadableMapNum = checkIsHasNewMap();
					
					FileUtil.saveInfoToTempDirectory(updateTimeStr, updateTimePath, TDGameEngine.activity);
					updateTime = updateTimeLong;
					isUpdateUpdateTimeFromServer = true;
				} else if (mapListResponse.getEntity() != null) {
					mapListResponse.getEntity().consumeContent();
				}
			}
		}catch(Exception e){
			Log.e("MapRootDirectory", "update map error", e);
		}
	}
	
	/**
	 * Works through this root's maps one at a time and checks for a stop request before each one.
	 * An exception affects only the current map; the loop then moves on. Returns true if at least
	 * one map file was newly saved.
	 */
	public boolean startUpdateMap(){
		boolean hasNewMap = false;
		HashMap<String, DownloadableMap> temDownloadableMaps = downloadableMaps;
		String temdomain = currentDownloadMapServer.domain;
		HttpClient tempHc = UpdateMapUtil.hc;
		for(DownloadableMap tempDownloadableMap:temDownloadableMaps.values()){
			if(UpdateMapUtil.updateStatus == 2){
				break;
			}
			if(!tempDownloadableMap.isDownload && tempDownloadableMap.isSupportVersion){
				// For example, directory "0_Default" and name "1_test" give the domain followed by
				// root/language/map/0_Default/1_test.gz.
				HttpGet hg = new HttpGet(temdomain+rootDirectoryName+"/"+DeviceInfo.language+"/map/"+tempDownloadableMap.directory+"/"+tempDownloadableMap.name+".gz");
				try{
					HttpResponse response = tempHc.execute(hg);
					if (response.getStatusLine().getStatusCode() == 200) {
						// Checked again after the response arrives, because the install record may
						// have changed since the list was parsed; the body is then discarded
						// instead of saved.
						if(UpdateMapUtil.isInstallMap(tempDownloadableMap)){
							response.getEntity().consumeContent();
							downloadableMapNum--;
							tempDownloadableMap.isDownload = true;
							continue;
						}
						String saveMapFilePathStr =  FileUtil.DOWNLOAD_MAP_DIR_PATH+tempDownloadableMap.directory+"/";
						// The gzip stream is unpacked while it is written, so the file is stored
						// as name.xml under the directory's folder.
						FileUtil.saveInfoToTempDirectory(new GZIPInputStream(response.getEntity().getContent()), saveMapFilePathStr, saveMapFilePathStr+tempDownloadableMap.name+".xml", TDGameEngine.activity);
						downloadableMapNum--;
						tempDownloadableMap.isDownload = true;
						UpdateMapUtil.installMap(tempDownloadableMap);
						// The install record is rewritten after every map, so if the update stops
						// partway, the record matches the files saved so far.
						FileUtil.saveInfoToTempDirectory(UpdateMapUtil.convertMapDownloadRecordObjectToString(), FileUtil.INSTALL_MAP_RECROD_FILE_PATH, TDGameEngine.activity);
						if(!hasNewMap){
							hasNewMap = true;
						}
					} else if (response.getEntity() != null) {
						response.getEntity().consumeContent();
					}
				}catch(Exception e){
					Log.e("MapRootDirectory", "download map error", e);
				}
			}
		}
		return hasNewMap;
	}
}
