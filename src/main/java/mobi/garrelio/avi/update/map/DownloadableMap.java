package mobi.garrelio.avi.update.map;

import android.util.Log;

import java.net.URLDecoder;

import mobi.garrelio.avi.engine.ApplicationEnvironment;

/**
 * the download server map info, backup/downloadable/update 
 *
 */
public class DownloadableMap implements Comparable<DownloadableMap>{
	
	/*the unique id of map, which is a must-have value ex: a8c17290-60d4-11e2-bcfd-0800200c9a66*/
	public String id;
	
	/*the map save directory name ex: 0_Default
	 * if directory name change, the previous map version will be delete first
	 * */
	public String directory; 
	
	/*the map name ex:1_test
		if map name change, the previous map version will be delete first
	 * */
	public String name; 
	
	/*the map signature*/
	public String signature; 
	
	/*the map create/update time, long format */
	public long time; 
	
	/*the map version, used to check whether the current td version supports the map*/
	public String version; 
	
	/*whether this map has already downloaded*/
	public boolean isDownload;
	
	/*whether this map is downloadable according current td version*/
	public boolean isSupportVersion;
	
	/*when the map update, whether delete the previous map, which will also delete all the player game result on the map*/
	public boolean isDeletePreviousRecord;
	
	public int mapOrder;
	
	public String mapName;
	
	public int directoryOrder;
	
	public String directoryName;

	public DownloadableMap(String id, String directory, String name,
			String signature, long time, String version, boolean isDeletePreviousRecord) {
		super();
		this.id = id;
		this.directory = directory;
		this.name = name;
		this.signature = signature;
		this.time = time;
		this.version = version;
		this.isDeletePreviousRecord = isDeletePreviousRecord;
		isSupportVersion = ApplicationEnvironment.isSupportMapVersion(version);
		try{
			String nameTempStr2[]=name.split("\\.")[0].split("_");
			mapOrder = Integer.valueOf(nameTempStr2[0]);
			mapName = URLDecoder.decode(nameTempStr2[1], "utf8");
			String directoryStryTempStr[]=directory.split("_");
			directoryOrder = Integer.valueOf(directoryStryTempStr[0]);
			directoryName = URLDecoder.decode(directoryStryTempStr[1], "utf8");
		}catch(Exception e){
			Log.e("DownloadableMap", "get order and name fail", e);
		}
	}
	
	@Override
	public int compareTo(DownloadableMap o) {
		int result = directoryOrder - o.directoryOrder;
		if(result != 0){
			return result;
		}
		return mapOrder - o.mapOrder;
	}

	@Override
	public String toString() {
		return "DownloadableMap [id=" + id + ", directory=" + directory
				+ ", name=" + name + ", signature=" + signature + ", time="
				+ time + ", isDownload=" + isDownload + "]";
	}
	
}
