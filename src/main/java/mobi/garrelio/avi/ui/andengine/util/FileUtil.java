/*
 * Finds, reads and writes the game's files: map XML in the APK assets or on external storage, the
 * saved-game archive, text and Properties files, and empty marker files that setup creates. Map
 * locations travel as "prefix:path" strings, where MEM, SD or DL picks the loader in loadMap. The
 * directory scanners build those strings from names of the form index_name_signature.xml and group
 * them into MapDirectory lists. Many paths add DeviceInfo.language, and the archive also adds
 * ApplicationEnvironment.versionCode, so a change of either points at different files. Map XML and
 * saved games share the one MapFileParser.xStream instance.
 */
package mobi.garrelio.avi.ui.andengine.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.badlogic.gdx.utils.Array;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.util.MapDirectory;
import mobi.garrelio.avi.engine.util.MapFileParser;
import mobi.garrelio.avi.engine.util.MapInfo;
import mobi.garrelio.avi.engine.util.MapUtil;
import mobi.garrelio.avi.update.map.InstalledMap;
import mobi.garrelio.avi.update.map.UpdateMapUtil;

import org.anddev.andengine.util.FileUtils;
import org.anddev.andengine.util.StreamUtils;

public class FileUtil {
	public static final String MAP_EDIT_SIGNATURE = "eMapS";
	
	/**
	 * Prefix for maps inside the APK assets; loadMap sends these to loadMapFromMemory, and
	 * getMapDirectoryFromMemory writes it into each MapInfo.mapPath.
	 */
	public static final String MEMORY = "MEM";
	
	/**
	 * Prefix for map files on external storage, read by loadMapFromSDCard; saveMapToSDCard returns
	 * paths that start with it.
	 */
	public static final String SD_CARD = "SD";
	
	/**
	 * Prefix for downloaded maps; the text after the colon is a map name, not a path, and loadMap
	 * looks up the real path by that name.
	 */
	public static final String DOWNLOAD = "DL";
	
	public static final String MAP_FILE_PATH = "map" + File.separator;
	public static final String GAME_DIR_PATH = "archive" + File.separator;
	public static final String GMAE_RECORD_DIR_PATH = "ZDefense" + File.separator;
	/**
	 * The record, attempt and config files get DeviceInfo.language appended where they are
	 * created, so each language has its own copy; the leaderboards file gets no suffix.
	 */
	public static final String GMAE_RECORD_FILE_PATH = GMAE_RECORD_DIR_PATH + "gameRecord";
	public static final String GMAE_ATTEMPT_RECORD_FILE_PATH = GMAE_RECORD_DIR_PATH + "gameAttemptRecord";
	public static final String GMAE_CONFIG_FILE_PATH = GMAE_RECORD_DIR_PATH + "c";
	public static final String GMAE_LEADERBOARDS_FILE_PATH = GMAE_RECORD_DIR_PATH + "mapIdToleaderId";
	public static final String PLAYBACK_DIR_PATH = "rep" + File.separator;
	
	//mapDownloadRecord directory
	public static final String INSTALL_MAP_DIR_PATH = "InstallMap" + File.separator;
	/**
	 * The same folder as DOWNLOAD_MAP_DIR_PATH but without the trailing separator, so
	 * getMapDirectoryFromSD can join child names with File.separator itself.
	 */
	public static final String DOWNLOAD_MAP_DIR_PATH_NO_SEPARATOR = "DownloadMap";
	public static final String INSTALL_MAP_RECROD_FILE_PATH = INSTALL_MAP_DIR_PATH + "downloadRecord";
	
	public static final String DOWNLOAD_MAP_SERVER_INFO_DIR_PATH = "ServerInfo" + File.separator;
	public static final String DOWNLOAD_MAP_LIST_FILE_PATH = DOWNLOAD_MAP_SERVER_INFO_DIR_PATH + "mapList";
	public static final String DOWNLOAD_MAP_LIST_UPDATE_DATE_FILE_PATH = DOWNLOAD_MAP_SERVER_INFO_DIR_PATH + "updateDate";
	
	public static final String DOWNLOAD_MAP_DIR_PATH = "DownloadMap" + File.separator;
	
	//gameFile
	public static final String GAME_FILE_PATH = GAME_DIR_PATH + "gameArchive";
	
	/**
	 * Returns an asset path for a map's tip image, or null if the map id is unknown or no image
	 * matches. For Chinese it searches tips_zh first, then falls back to tips.
	 */
	public static String getTipsPngPath(final Activity activity, final String mapId) {
		AssetManager assetManager = activity.getResources().getAssets();
		String imageDir = ApplicationEnvironment.getImageDir();
		String tipDir = imageDir + "tips";
		String zhTipDir = imageDir + "tips_zh";
		String[] s = null;
		String tipPath = null;
		String picName = null;
		MapInfo mapInfo = MapUtil.getMapInfoById(mapId);
		if(mapInfo == null){
			return null;
		}

		String path = mapInfo.mapPath;

		// mapPath must be in prefix:path form, because index 1 needs the colon. Example:
		// "MEM:1_Forest/3_Bridge_abc.xml" gives "1_Forest/3_Bridge_abc"; split on "_" gives [1,
		// Forest/3, Bridge, abc], so the image is "Bridge.png".
		String[] split = path.split(":");
		String fileName = split[1];
		String fileName_fix = fileName.split("\\.")[0];
		String[] fileNameWithoutXML = fileName_fix.split("_");
		// 圖檔名取檔名中倒數第二個欄位
		picName = fileNameWithoutXML[fileNameWithoutXML.length - 2];
		picName = picName + ".png";

		try {
			// Any failure here, or no match, leaves tipPath null, so the generic tips folder below
			// is still tried.
			if ( DeviceInfo.language != null  && DeviceInfo.language.equalsIgnoreCase("zh")) {
				s = assetManager.list(zhTipDir);
				boolean isMatch = false;
				for (String name : s) {
					if (name.equals(picName)) {
						isMatch = true;
						tipPath = zhTipDir + "/" + name;
						break;
					}
				}
				
				if (!isMatch) {
					tipPath = null;
				}
			}
		} catch (Exception e) {
			tipPath = null;
		}

		// Reached for every language other than Chinese, and for Chinese when tips_zh had no
		// matching file.
		if (tipPath == null) {
			try {
				s = assetManager.list(tipDir);
				boolean isMatch = false;
				for (String name : s) {
					if (name.equals(picName)) {
						isMatch = true;
						tipPath = tipDir + "/" + name;
						break;
					}
				}

				if (!isMatch) {
					tipPath = null;
				}
				
			} catch (Exception e) {
				tipPath = null;
			}
		}

		return tipPath;
	}
	
	/**將記錄到SD卡上pathDir內的檔案放到ZDefense/map目錄下
	 * 
	 * @param mContext
	 */
	public static void moveMapFileDirectory(Context mContext){
        // Moves each entry of the app's external-storage map folder into ZDefense/map at the root
        // of external storage. The renameTo result is not checked, so an entry that cannot be
        // moved stays where it is and raises no error.
        if(FileUtils.isDirectoryExistingOnExternalStorage(mContext, MAP_FILE_PATH)){
        	String path = FileUtils.getAbsolutePathOnExternalStorage(mContext, MAP_FILE_PATH);
        	
        	File pathDir = new File(path);
        	String[] names = pathDir.list();
        	String toPathStr = Environment.getExternalStorageDirectory()+ File.separator + GMAE_RECORD_DIR_PATH + MAP_FILE_PATH;
        	File toPath = new File(toPathStr);
        	if(names!=null && names.length>0){
        		for (String name : names) {
        			String fromPathStr = path + name;
        			File fromPath = new File(fromPathStr);
        			
        			fromPath.renameTo(new File(toPath, fromPath.getName()));
				}
        	}
        }
    }
	
	/**
	 * Reads a whole file, named with the DeviceInfo.language prefix, into one string in 100-char
	 * chunks. FileReader decodes with the platform default charset. A read of 0 appends nothing,
	 * and -1 ends the loop.
	 */
	public static String readInfoFromTempDirecotry(Context mContext, String fileName) throws IOException {
		String path = FileUtils.getAbsolutePathOnExternalStorage(mContext, DeviceInfo.language + fileName);
		StringBuffer sb = new StringBuffer();
		FileReader reader = new FileReader(path);

		char[] cache = new char[100];
		int read;
		do {
			read = reader.read(cache);
			if (read > 0) {
				sb.append(cache, 0, read);
			}
		} while (read != -1);
		StreamUtils.close(reader);

		return sb.toString();
	}
	
	/**
	 * Loads Properties from an absolute path. The stream is closed even when load throws. A
	 * missing file throws FileNotFoundException before any stream exists.
	 */
	public static Properties readInfoFromZdfense(String pathStr) throws IOException {
		FileInputStream fis = null;
		Properties prop = null;
		
		fis = new FileInputStream(pathStr);
		prop = new Properties();
		try {
			prop.load(fis);
		} finally {
			StreamUtils.close(fis);
		}
		
		return prop;
	}
	
	/**
	 * Writes the string's default-charset bytes to a language-prefixed file and replaces any old
	 * content. The parent folder must already exist, or FileOutputStream throws.
	 */
	public static void saveInfoToTempDirectory(String info, String fileName, Context mContext) throws IOException{
		String path = FileUtils.getAbsolutePathOnExternalStorage(mContext, DeviceInfo.language + fileName);
		FileOutputStream fos = null;
		fos = new FileOutputStream(path);
		fos.write(info.getBytes());
		StreamUtils.flushCloseStream(fos);
	}
	
	public static void saveInfoToZdefense(Properties prop, String pathStr) throws IOException{
		FileOutputStream fos = null;
		fos = new FileOutputStream(pathStr);
		prop.store(fos, null);
		StreamUtils.flushCloseStream(fos);
	}
	
	/**
	 * Copies the stream to an absolute path in 1 KB chunks until end of stream. Only the output is
	 * closed here; the caller still owns and closes the input stream.
	 */
	public static void saveInfoToZdefense(InputStream is, String pathStr) throws IOException{
		FileOutputStream fos = null;
		
		fos = new FileOutputStream(pathStr);
		byte[] cache = new byte[1024];
		int read;
		do {
			read = is.read(cache);
			if (read > 0) {
				fos.write(cache, 0, read);
			}
		} while (read != -1);

		StreamUtils.flushCloseStream(fos);
	}
	
	/**
	 * Only the folder is created under addDirectoryPath. The overload below places fileName
	 * directly under the language prefix, so fileName must include addDirectoryPath itself to land
	 * inside it.
	 */
	public static void saveInfoToTempDirectory(InputStream is, String addDirectoryPath, String fileName, Context mContext) throws IOException{
		FileUtils.ensureDirectoriesExistOnExternalStorage(mContext, DeviceInfo.language + addDirectoryPath);
		saveInfoToTempDirectory(is, fileName, mContext);
	}
	
	public static void saveInfoToTempDirectory(InputStream is, String path, Context mContext) throws IOException{
		// Same chunked copy as the absolute-path overload, but the path is resolved on external
		// storage under the language prefix.
		String fullPath = FileUtils.getAbsolutePathOnExternalStorage(mContext, DeviceInfo.language + path);
		FileOutputStream fos = null;
		fos = new FileOutputStream(fullPath);

		byte[] cache = new byte[1024];
		int read;
		do {
			read = is.read(cache);
			if (read > 0) {
				fos.write(cache, 0, read);
			}
		} while (read != -1);

		StreamUtils.flushCloseStream(fos);
	}
	
	/**
	 * Serializes game state to XML at archive/gameArchive + language + version code; for example,
	 * language "en" and version code 12 give "archive/gameArchiveen12". loadGameFromSDCard and
	 * deleteGameArchive rebuild this same name.
	 */
	public static void saveGameToSDCard(final Map<String, Object> gameData, final GameSceneActivity activity) throws IOException {
		// The archive folder must exist before FileWriter opens the file, or the write throws.
		FileUtils.ensureDirectoriesExistOnExternalStorage(activity, GAME_DIR_PATH);
		
		final String info = FileUtils.getAbsolutePathOnExternalStorage(activity, GAME_FILE_PATH + DeviceInfo.language + ApplicationEnvironment.versionCode);
		final FileWriter writer = new FileWriter(info);
		try {
			MapFileParser.xStream.toXML(gameData, writer);
		} finally {
			StreamUtils.flushCloseWriter(writer);
		}
	}

	/**
	 * Reverses saveGameToSDCard. An archive saved under another language or version code has a
	 * different name, so it is not found here. The cast to Map is unchecked.
	 */
	public static Map<String, Object> loadGameFromSDCard(final GameSceneActivity activity) throws IOException {
		final InputStream inputStream = FileUtils.openOnExternalStorage(activity, GAME_FILE_PATH + DeviceInfo.language + ApplicationEnvironment.versionCode);
		final Map<String, Object> map;
		try {
			map = (Map<String, Object>) MapFileParser.xStream.fromXML(inputStream);
		} finally {
			StreamUtils.close(inputStream);
		}
		return map;
	}
	
	public static void deleteGameArchive(final GameSceneActivity activity){
		final String fileName = FileUtils.getAbsolutePathOnExternalStorage(activity, GAME_FILE_PATH + DeviceInfo.language + ApplicationEnvironment.versionCode);
		File file = new File(fileName);
		// Deleting a file that is not there is skipped, so repeat calls do nothing.
		if(file != null && file.exists()){
			file.delete();
		}
	}
	
	/**
	 * Takes either a map id that MapUtil knows or a raw "prefix:path" string. A known id supplies
	 * its mapPath and, if the map is installed, the signature that loadMapFromSDCard checks. A
	 * path with no colon or an unknown prefix returns null.
	 */
	public static MapDefine loadMap(String mapIdOrPath, Activity activity, boolean isEncodeName) throws Exception {
		MapDefine define = null;
		String signature = null;
		MapInfo mapInfo = MapUtil.getMapInfoById(mapIdOrPath);
		String mapPath;
		if (mapInfo != null) {
			mapPath = mapInfo.mapPath;
			InstalledMap imap = UpdateMapUtil.getInstalledMap(mapInfo.id);
			if (imap != null) {
				signature = imap.signature;
			}
		} else {
			mapPath = mapIdOrPath;
		}

		if (mapPath.contains(":")) {
			String[] pathSet = mapPath.split(":");
			if (pathSet[0].equals(MEMORY)) {
				define = loadMapFromMemory(pathSet[1], activity, isEncodeName);
			} else if (pathSet[0].equals(SD_CARD)) {
				define = loadMapFromSDCard(pathSet[1], activity, signature, isEncodeName, false);
			} else if (pathSet[0].equals(DOWNLOAD)) {
				// A DL entry holds a map name. Its MapInfo mapPath is looked up and the part after
				// the colon is opened with isDownload set.
				define = loadMapFromSDCard(MapUtil.getMapInfoByName(pathSet[1]).mapPath.split(":")[1], activity, signature, isEncodeName, true);
			}
		}

		// setTowerId runs on every map that loaded, whatever its source.
		if (define != null) {
			define.setTowerId();
		}
		return define;
	}
	
	/**
	 * Assets are read under map, or under map_zh for Chinese. With isEncodeName, each path segment
	 * is URL-encoded to match the stored asset names; for example, "1_My Maps/2_Long Road_x.xml"
	 * becomes "1_My+Maps/2_Long+Road_x.xml".
	 */
	public static MapDefine loadMapFromMemory(String path, Activity activity, boolean isEncodeName) throws IOException {
		String encodedDir = "";
		String rootPath = "map";
		String filePath;
		if (DeviceInfo.language != null && DeviceInfo.language.equalsIgnoreCase("zh")) {
			rootPath = "map_zh";
			if (isEncodeName) {
				// File.separator is used as a regex here; on Android it is "/", which has no
				// special meaning in a regex.
				String[] pathSet = path.split(File.separator);
				for (int i = 0; i < pathSet.length - 1; i++) {
					encodedDir = encodedDir + URLEncoder.encode(pathSet[i], "UTF-8") + File.separator;
				}
				filePath = encodedDir + URLEncoder.encode(pathSet[pathSet.length - 1], "UTF-8");
			} else {
				filePath = path;
			}
		} else {
			filePath = path;
		}

		MapDefine define = MapFileParser.parseMapFile(rootPath + File.separator + filePath, activity);
		// 找不到時改用原本的路徑
		return define == null ? MapFileParser.parseMapFile(rootPath + File.separator + path, activity) : define;
	}
	
	/**
	 * A map can be opened three ways. With a signature, the file is read once to verify and opened
	 * again to parse, because verification uses up the first stream; a failed check throws
	 * SignatureException. Without one, download paths resolve through FileUtils, and other paths
	 * resolve under ZDefense/ at the external-storage root.
	 */
	public static MapDefine loadMapFromSDCard(String path, Context context, String signature, boolean isEncodeName, boolean isDownload) throws Exception {
		XStream xStream = MapFileParser.xStream;
		InputStream is;
		if (signature != null) {
			InputStream verifyStream = FileUtils.openOnExternalStorage(context, path);
			try {
				if (!VerifySignature.verify(signature, verifyStream)) {
					throw new SignatureException();
				}
			} finally {
				StreamUtils.close(verifyStream);
			}
			is = FileUtils.openOnExternalStorage(context, path);
		} else if (isDownload) {
			is = FileUtils.openOnExternalStorage(context, path);
		} else {
			// Matches the "map/name.xml" strings built by getMapFileNameFromSDCard and
			// saveMapToSDCard.
			String fullPath = Environment.getExternalStorageDirectory() + File.separator + GMAE_RECORD_DIR_PATH + path;
			is = new FileInputStream(fullPath);
		}

		MapDefine define;
		try {
			define = (MapDefine) xStream.fromXML(is);
		} finally {
			StreamUtils.close(is);
		}
		return define;
	}
	
	public static String saveMapToSDCard(MapDefine mapDefine, String fileName, Context context) throws IOException {
		// This replaces the caller's textures with those of MapDefine.example before saving, so
		// the caller's object is changed.
		mapDefine.textures = MapDefine.example.textures;
		if (!fileName.endsWith(".xml")) {
			fileName += ".xml";
		}
		
		String pathStr = Environment.getExternalStorageDirectory() + File.separator + GMAE_RECORD_DIR_PATH + MAP_FILE_PATH;
		ensureFilePathExist(context, pathStr);
		
		String fullPath = pathStr + fileName;
		FileWriter fw = new FileWriter(fullPath);
		try {
			MapFileParser.xStream.toXML(mapDefine, fw);
		} finally {
			StreamUtils.flushCloseWriter(fw);
		}
		
		// For fileName "castle", this writes ZDefense/map/castle.xml and returns
		// "SD:map/castle.xml". loadMap sends that to the non-download SD branch.
		return SD_CARD + ":" + MAP_FILE_PATH + fileName;
	}
	
	/**
	 * Flattens the downloaded-map folders into "DL:<mapName>" strings, the form that loadMap
	 * resolves by name.
	 */
	public static List<String> getDownloadMapFileStringName(Activity activity) throws IOException{
		List<String> mapNameList = new ArrayList<String>();
		
		Array<MapDirectory> mapDirectory_sd = getMapDirectoryFromSD(activity);
		int size1_sd = mapDirectory_sd.size;
		for (int i = 0; i < size1_sd; i++) {
			MapDirectory directory = mapDirectory_sd.get(i);
			int size2_sd = directory.maps.size;
			for (int j = 0; j < size2_sd; j++) {
				mapNameList.add(DOWNLOAD + ":" + directory.maps.get(j).mapName);
			}
		}
		
		return mapNameList;
	}

	/**
	 * The order is user-saved maps (SD:), then downloaded maps (DL:), then asset maps.
	 */
	public static ArrayList<String> getMapFileStringNameList(Activity activity) throws IOException{
		ArrayList<String> allMapPath = new ArrayList<String>();
			
		List<String> playbackMapNameList = getMapFileNameFromSDCard(activity);
		int size1 = playbackMapNameList.size();
		for (int i = 0; i < size1; i++) {
			allMapPath.add(playbackMapNameList.get(i));
		}
		
		List<String> downloadMapNameList = getDownloadMapFileStringName(activity);
		int size2 = downloadMapNameList.size();
		for (int i = 0; i < size2; i++) {
			allMapPath.add(downloadMapNameList.get(i));
		}
		
		List<String> memMapNameList = getMapFileStringNameFromMemory(activity);
		int size3 = memMapNameList.size();
		for (int i = 0; i < size3; i++) {
			allMapPath.add(memMapNameList.get(i));
		}
			
		return allMapPath;
	}
	
	/**
	 * Merges external-storage folders into asset folders that share a name, with both null meaning
	 * the unclassified group. Matching folders get their maps appended, and unmatched folders are
	 * added whole. Only the folder list is sorted afterwards, so appended maps are not re-sorted.
	 */
	public static Array<MapDirectory> getMapFileNameList(Activity activity) throws IOException {
		Array<MapDirectory> mapDirectory_sd = getMapDirectoryFromSD(activity);

		Array<MapDirectory> mapDirectory_mem = getMapDirectoryFromMemory(activity);

		int size1 = mapDirectory_sd.size;
		for (int i = 0; i < size1; i++) {
			MapDirectory sd_d = mapDirectory_sd.get(i);
			boolean isDirectoryExist = false;
			int size2 = mapDirectory_mem.size;
			for (int j = 0; j < size2; j++) {
				MapDirectory mem_d = mapDirectory_mem.get(j);

				if ((sd_d.name == null && mem_d.name == null) || (sd_d.name != null && mem_d.name != null && sd_d.name.equals(mem_d.name))) {
					isDirectoryExist = true;
					mem_d.maps.addAll(sd_d.maps);
					break;
				}
			}

			if (!isDirectoryExist) {
				mapDirectory_mem.add(sd_d);
			}
		}

		mapDirectory_mem.sort();

		return mapDirectory_mem;
	}
	
	/**
	 * Builds names from asset mapPaths: the first two path segments are URL-decoded and the MEM:
	 * prefix stays on the first. For example, "MEM:1_My+Maps/2_Road_x.xml" becomes "MEM:1_My
	 * Maps/2_Road_x.xml". Maps marked full-version are listed only when the app is the full
	 * version.
	 */
	public static List<String> getMapFileStringNameFromMemory(Activity activity) throws IOException{
		List<String> names = new ArrayList<String>();
		Array<MapDirectory> mapDirectory_mem = getMapDirectoryFromMemory(activity);

		int size1_mem = mapDirectory_mem.size;
		for (int i = 0; i < size1_mem; i++) {
			MapDirectory d = mapDirectory_mem.get(i);
			int size2 = d.maps.size;
			for (int j = 0; j < size2; j++) {
				
				MapInfo m = d.maps.get(j);
				String mapPath[] = m.mapPath.split(File.separator);
				String name = mapPath.length > 1 ? URLDecoder.decode(mapPath[0], "utf8") + File.separator + URLDecoder.decode(mapPath[1], "utf8") : URLDecoder.decode(mapPath[0], "utf8");
				if (!m.isFullVersion) {
					names.add(name);
				} else if (m.isFullVersion && ApplicationEnvironment.isFullVersion) {
					names.add(name);
				}
			}
		}
		return names;
	}
	
	/**
	 * Lists the assets under map, or map_zh for Chinese. An entry that has children is a folder
	 * named index_urlEncodedName; its files are index_urlEncodedName_signature.xml. An entry with
	 * no children counts as a loose map in the unnamed index-0 folder. Names that do not fit this
	 * pattern throw NumberFormatException or ArrayIndexOutOfBoundsException.
	 */
	public static Array<MapDirectory> getMapDirectoryFromMemory(Activity activity) throws IOException{
		Array<MapDirectory> dirs_collection = new Array<MapDirectory>();

		AssetManager assetManager = activity.getResources().getAssets();
		String path = "map";
		if (DeviceInfo.language != null && DeviceInfo.language.equalsIgnoreCase("zh")) {
			path = "map_zh";
		}

		String mapDirs[] = assetManager.list(path);

		MapDirectory dir_undefined = new MapDirectory(null, 0);

		for (String dirName : mapDirs) {
			String dirPath = path + File.separator + dirName;
			String[] fileNameList = assetManager.list(dirPath);

			String[] dirNameSet;
			if (fileNameList != null && fileNameList.length > 0) {
				dirNameSet = dirName.split("_");
				int dirIndex = Integer.valueOf(dirNameSet[0]);
				String dirName_fix = URLDecoder.decode(dirNameSet[1], "utf8");

				MapDirectory dir = new MapDirectory(dirName_fix, dirIndex);

				for (String fileNameWithXML : fileNameList) {
					String fileName = fileNameWithXML.split("\\.")[0];
					String[] fileNameWithoutXML = fileName.split("_");
					int mapIndex = Integer.valueOf(fileNameWithoutXML[0]);
					String mapName = URLDecoder.decode(fileNameWithoutXML[1], "utf8");
					String mapSignature = String.valueOf(fileNameWithoutXML[2]);
					// Example: folder "2_My+Maps" and file "5_Road_abc.xml" give index 5, name
					// "Road", signature "abc" and path "MEM:2_My+Maps/5_Road_abc.xml".
					MapInfo mapInfo = new MapInfo(mapSignature, mapIndex, mapName,MEMORY + ":" + dirName + File.separator + fileNameWithXML);
					dir.maps.add(mapInfo);
				}
				
				dir.maps.sort();
				dirs_collection.add(dir);
			} else {
				String fileName = dirName.split("\\.")[0];
				dirNameSet = fileName.split("_");
				
				int mapIndex = Integer.valueOf(dirNameSet[0]);
				String mapName = URLDecoder.decode(dirNameSet[1], "utf8");
				String mapSignature = String.valueOf(dirNameSet[2]);
				
				MapInfo mapInfo = new MapInfo(mapSignature, mapIndex, mapName, MEMORY + ":" + dirName);
				dir_undefined.maps.add(mapInfo); //未分類的資料夾
			}
		}
		
		// The unclassified folder is added even when it holds no maps.
		dirs_collection.add(dir_undefined);
		dirs_collection.sort();

		return dirs_collection;
	}
	
	/**
	 * Lists ZDefense/rep and returns bare names that end in "rep". Any other entry is deleted with
	 * FileUtils.deleteDirectory as a side effect. A missing folder gives an empty list.
	 */
	public static List<String> getPlaybackFileName(Context mContext) throws IOException{
		List<String> names = new ArrayList<String>();
		String pathStr = Environment.getExternalStorageDirectory() + "/" + GMAE_RECORD_DIR_PATH + PLAYBACK_DIR_PATH;

		File dir = new File(pathStr);

		String pathList[] = dir.list();

		if (pathList != null) {
			for (String path : pathList) {
				if (path.endsWith("rep")) {
					names.add(path);
				} else {
					FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/" + GMAE_RECORD_DIR_PATH + PLAYBACK_DIR_PATH + path));
				}
			}
		}

		return names;
	}
	
	/**
	 * Uses the same naming scheme as the asset scan, but under language + "DownloadMap" on
	 * external storage, and lists through TDGameEngine.activity rather than the activity
	 * parameter. A map is kept only if UpdateMapUtil has an InstalledMap for its signature with
	 * isSupportVersion set.
	 */
	public static Array<MapDirectory> getMapDirectoryFromSD(Activity activity) throws IOException{
		Array<MapDirectory> dirs_collection = new Array<MapDirectory>();
		String rootPath = DeviceInfo.language + DOWNLOAD_MAP_DIR_PATH_NO_SEPARATOR;
		String mapDirs[] = FileUtils.getDirectoryListOnExternalStorage(TDGameEngine.activity, rootPath);

		MapDirectory dir_undefined = new MapDirectory(null, 0);

		if(mapDirs != null){
			for (String dirName : mapDirs) {
				String dirPath = rootPath + File.separator + dirName;
				String[] fileNameList_string = FileUtils.getDirectoryListOnExternalStorage(TDGameEngine.activity, dirPath);
	
				String[] dirNameSet;
				if (fileNameList_string != null && fileNameList_string.length > 0) {
					dirNameSet = dirName.split("_");
					int dirIndex = Integer.valueOf(dirNameSet[0]);
					String dirName_fix = URLDecoder.decode(dirNameSet[1], "utf8");
	
					MapDirectory dir = new MapDirectory(dirName_fix, dirIndex);
	
					for (String fileNameWithXML : fileNameList_string) {
						String fileName = fileNameWithXML.split("\\.")[0];
						String[] fileNameWithoutXML = fileName.split("_");
						int mapIndex = Integer.valueOf(fileNameWithoutXML[0]);
						String mapName = URLDecoder.decode(fileNameWithoutXML[1], "utf8");
						String mapSignature = fileNameWithoutXML[2];
						
						// A map with this one signature is left out of the listing.
						if (!mapSignature.equals("94ca4cb6-6913-4c53-9b78-aef410dc74d8")) {
							// For example, language "en" gives
							// "SD:enDownloadMap/2_Pack/5_Road_abc.xml".
							MapInfo mapInfo = new MapInfo(mapSignature, mapIndex, mapName, SD_CARD + ":" + rootPath + File.separator + dirName + File.separator + fileNameWithXML);
							InstalledMap imap = UpdateMapUtil.getInstalledMap(mapSignature);
							if(imap != null && imap.isSupportVersion){
								dir.maps.add(mapInfo);
							}
						}
					}
					
					dir.maps.sort();
					dirs_collection.add(dir);
				} else {
					String fileName = dirName.split("\\.")[0];
					dirNameSet = fileName.split("_");
					
					// Loose entries without exactly three underscore fields are skipped without
					// error, unlike the asset scan.
					if(dirNameSet.length == 3){
						int mapIndex = Integer.valueOf(dirNameSet[0]);
						String mapName = URLDecoder.decode(dirNameSet[1], "utf8");
						String mapSignature = String.valueOf(dirNameSet[2]);
						
						MapInfo mapInfo = new MapInfo(mapSignature, mapIndex, mapName,SD_CARD + ":" + rootPath + File.separator + dirName);
						InstalledMap imap = UpdateMapUtil.getInstalledMap(mapSignature);
						if(imap != null && imap.isSupportVersion){
							dir_undefined.maps.add(mapInfo); //未分類的資料夾
						}
					}
				}
			}
		}
		
		dirs_collection.add(dir_undefined);
		dirs_collection.sort();

		return dirs_collection;
	}
	
	public static List<String> getMapFileNameFromSDCard(Context mContext) throws IOException{
		List<String> list = new ArrayList<String>();
		
        String pathStr = Environment.getExternalStorageDirectory() + File.separator + GMAE_RECORD_DIR_PATH + MAP_FILE_PATH;
        
        // Creates ZDefense/map if it is missing, so a first call lists an empty folder instead of
        // failing.
        ensureFilePathExist(mContext, pathStr);
        
        File pathDir = new File(pathStr);
        String[] names = pathDir.list();
	    	if (names!=null) {
	    		final int len = names.length;
	    		for (int i = 0; i < len; i++) {
	    			names[i] = SD_CARD + ":" + MAP_FILE_PATH + names[i];
	    		}
				// Arrays.asList returns a fixed-size list backed by names, so callers cannot add
				// to it. If the listing fails, the empty ArrayList from above is returned.
				list = Arrays.asList(names);
			}
        
        return list;
	}
	
	/**
	 * Returns false when the ZDefense folder or this language's gameRecord file had to be created,
	 * and creates them. The IllegalStateException for unreadable storage is not caught here, so it
	 * reaches the caller. After an IOException the result keeps whatever value it had reached.
	 */
	public static boolean isInitGameRecord(Context mContext){
		boolean result = true;
		try {
			if (!FileUtils.isExternalStorageReadable()) {
				throw new IllegalStateException("External Storage is not readable.");
			}

			File aFile;
			String pathStr = "";

			pathStr = Environment.getExternalStorageDirectory() + "/" + GMAE_RECORD_DIR_PATH;
			aFile = new File(pathStr);
			if (!aFile.exists()) {
				result = false; //表示原本沒有資料物件，所以回傳 false
				aFile.mkdirs();
			}

			pathStr = Environment.getExternalStorageDirectory() + "/" + GMAE_RECORD_FILE_PATH + DeviceInfo.language;
			aFile = new File(pathStr);
			if (!aFile.exists()) {
				result = false; //表示原本沒有資料物件，所以回傳 false
				aFile.createNewFile();
			}
		} catch (IOException e) {
			Log.e("FileUtil", "can't create gameRecord file.");
		}
		
		return result;
	}
	
	/**
	 * Creates the ZDefense folder and the leaderboards mapping file if missing. This file has no
	 * language suffix, so all languages share it.
	 */
	public static void initMapIdLinkLeaderboardsId(Context mContext){
		try {
			if (!FileUtils.isExternalStorageReadable()) {
				throw new IllegalStateException("External Storage is not readable.");
			}

			File aFile;
			String pathStr = "";

			pathStr = Environment.getExternalStorageDirectory() + "/" + GMAE_RECORD_DIR_PATH;
			aFile = new File(pathStr);
			if (!aFile.exists()) {
				aFile.mkdirs();
			}

			pathStr = Environment.getExternalStorageDirectory() + "/" + GMAE_LEADERBOARDS_FILE_PATH;
			aFile = new File(pathStr);
			if (!aFile.exists()) {
				aFile.createNewFile();
			}
		} catch (IOException e) {
			Log.e("FileUtil", "can't create MapIdLinkLeaderboardsId file.");
		}
	}
	
	/**
	 * Creates the language-suffixed config file "c" under ZDefense, making the folder first when
	 * needed. Unreadable storage throws to the caller.
	 */
	public static void initGameConfig(Context mContext){
		try {
			if (!FileUtils.isExternalStorageReadable()) {
				throw new IllegalStateException("External Storage is not readable.");
			}

			File aFile;
			String pathStr = "";

			pathStr = Environment.getExternalStorageDirectory() + "/" + GMAE_RECORD_DIR_PATH;
			aFile = new File(pathStr);
			if (!aFile.exists()) {
				aFile.mkdirs();
			}

			pathStr = Environment.getExternalStorageDirectory() + "/" + GMAE_CONFIG_FILE_PATH + DeviceInfo.language;
			aFile = new File(pathStr);
			if (!aFile.exists()) {
				aFile.createNewFile();
			}
		} catch (IOException e) {
			Log.e("FileUtil", "can't create c file.");
		}
	}
	
	/**
	 * Creates the language-suffixed attempt-record file the same way as the config file.
	 */
	public static void initGameAttemptRecord(Context mContext){
		try{
			if (!FileUtils.isExternalStorageReadable()) {
				throw new IllegalStateException("External Storage is not readable.");
			}
	
			File aFile;
			String pathStr = "";
	
			pathStr = Environment.getExternalStorageDirectory() + "/" + GMAE_RECORD_DIR_PATH;
			aFile = new File(pathStr);
			if (!aFile.exists()) {
				aFile.mkdirs();
			}
	
			pathStr = Environment.getExternalStorageDirectory() + "/" + GMAE_ATTEMPT_RECORD_FILE_PATH + DeviceInfo.language;
			aFile = new File(pathStr);
			if (!aFile.exists()) {
				aFile.createNewFile();
			}
		} catch (IOException e) {
			Log.e("FileUtil", "can't create gameRecord file.");
		}
	}
	
	/**
	 * Creates the language-prefixed InstallMap folder and an empty downloadRecord only when the
	 * record is missing. The DownloadMap folder is ensured on every call.
	 */
	public static void initInstallMapInfo(Context mContext){
		if(!FileUtils.isFileExistingOnExternalStorage(mContext, DeviceInfo.language + INSTALL_MAP_RECROD_FILE_PATH)){
			FileUtils.ensureDirectoriesExistOnExternalStorage(mContext, DeviceInfo.language + INSTALL_MAP_DIR_PATH);
			
			String path = FileUtils.getAbsolutePathOnExternalStorage(mContext, DeviceInfo.language + INSTALL_MAP_RECROD_FILE_PATH);

			try {
				File file = new File(path);
				file.createNewFile();
			} catch (IOException e) {
				Log.e("FileUtil", "can't create mapDownloadRecord file.");
			}
		}
		
		FileUtils.ensureDirectoriesExistOnExternalStorage(mContext, DeviceInfo.language + DOWNLOAD_MAP_DIR_PATH);
	}
	
	/**
	 * serverName sits between the language and ServerInfo/ with nothing added, so any separator
	 * must come from serverName itself. The folder is created only in the first branch, so the
	 * updateDate file depends on an earlier or current mapList setup.
	 */
	public static void initDownloadMapInfo(Context mContext, String serverName){
		//map list
		if(!FileUtils.isFileExistingOnExternalStorage(mContext, DeviceInfo.language + serverName + DOWNLOAD_MAP_LIST_FILE_PATH)){
			FileUtils.ensureDirectoriesExistOnExternalStorage(mContext, DeviceInfo.language + serverName + DOWNLOAD_MAP_SERVER_INFO_DIR_PATH);
			
			String path = FileUtils.getAbsolutePathOnExternalStorage(mContext, DeviceInfo.language + serverName + DOWNLOAD_MAP_LIST_FILE_PATH);

			try {
				File file = new File(path);
				file.createNewFile();
			} catch (IOException e) {
				Log.e("FileUtil", "can't create mapList file.");
			}
		}
		
		//update date
		if(!FileUtils.isFileExistingOnExternalStorage(mContext, DeviceInfo.language + serverName + DOWNLOAD_MAP_LIST_UPDATE_DATE_FILE_PATH)){
			String path = FileUtils.getAbsolutePathOnExternalStorage(mContext, DeviceInfo.language + serverName + DOWNLOAD_MAP_LIST_UPDATE_DATE_FILE_PATH);

			try {
				File file = new File(path);
				file.createNewFile();
			} catch (IOException e) {
				Log.e("FileUtil", "can't create updatedate file.");
			}
		}
	}
	
	/**directory is not exist create it
	 * 
	 * @param mContext
	 */
	private static void ensureFilePathExist(Context mContext, String pathStr){
        File pathDir = new File(pathStr);
        // If a plain file occupies the path, mkdirs returns false and the result is not checked,
        // so the later write into the folder fails.
        if (!pathDir.exists() || !pathDir.isDirectory()) {
			File path = new File(pathStr);
			path.mkdirs();
		}
    }
}
