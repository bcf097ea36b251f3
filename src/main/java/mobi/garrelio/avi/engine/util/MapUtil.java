/*
 * Keeps the static list of map directories loaded by init and offers lookups and updates across
 * all maps in directory order. Every other method reads mapDirectoryInfos directly, so init must
 * have succeeded first, or they fail on the null list. The update methods change the shared
 * MapInfo objects in place, so later lookups see the new values.
 */
package mobi.garrelio.avi.engine.util;

import android.util.Log;

import com.badlogic.gdx.utils.Array;

import java.io.IOException;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.ui.andengine.util.FileUtil;

/**
 * holds the map directories and map infos read from the map files
 * <p>
 * 保存从地图文件中读取的地图目录和地图信息
 * 
 * 
 */
public class MapUtil {

	/**
	 * Null until init succeeds; a failed init leaves whatever value was there before.
	 */
	public static Array<MapDirectory> mapDirectoryInfos = null;

	/**
	 * Returns the first map with this id, searching directories in list order, or null.
	 */
	public static MapInfo getMapInfoById(String id) {
		Array<MapDirectory> mapDirs = mapDirectoryInfos;
		for (int i = 0, n = mapDirs.size; i < n; i++) {
			Array<MapInfo> maps = mapDirs.get(i).maps;
			for (int j = 0, m = maps.size; j < m; j++) {
				MapInfo map = maps.get(j);
				if (map.id.equals(id))
					return map;
			}
		}
		return null;
	}

	public static MapInfo getMapInfoByName(String name) {
		Array<MapDirectory> mapDirs = mapDirectoryInfos;
		for (int i = 0, n = mapDirs.size; i < n; i++) {
			Array<MapInfo> maps = mapDirs.get(i).maps;
			for (int j = 0, m = maps.size; j < m; j++) {
				MapInfo map = maps.get(j);
				if (map.mapName.equals(name))
					return map;
			}
		}
		return null;
	}

	/**
	 * Returns the id, not a path, of the map after currentMapId, crossing into the next directory
	 * if needed; the last map or an unknown id returns null.
	 */
	public static String getNextMapPath(String currentMapId) {
		Array<MapDirectory> mapDirs = mapDirectoryInfos;
		boolean nextFlag = false;
		for (int i = 0, n = mapDirs.size; i < n; i++) {
			Array<MapInfo> maps = mapDirs.get(i).maps;
			for (int j = 0, m = maps.size; j < m; j++) {
				MapInfo map = maps.get(j);
				if (nextFlag)
					return map.id;
				if (map.id.equals(currentMapId))
					nextFlag = true;
			}
		}
		return null;
	}

	public static void init() {
		try {
			mapDirectoryInfos = FileUtil.getMapFileNameList(TDGameEngine.activity);
		} catch (IOException e) {
			Log.e("ReadMap", "IOException", e);
		}
	}

	/**
	 * Updates only the first map with a matching id; an unknown id changes nothing.
	 */
	public static void updateMapEndLessStar(String id, int endless) {
		Array<MapDirectory> mapDirs = mapDirectoryInfos;
		for (int i = 0, n = mapDirs.size; i < n; i++) {
			Array<MapInfo> maps = mapDirs.get(i).maps;
			for (int j = 0, m = maps.size; j < m; j++) {
				MapInfo map = maps.get(j);
				if (map.id.equals(id)){
					map.endLessWaves = endless;
					return;
				}
			}
		}
	}

	public static void updateMapStar(String id, int star) {
		Array<MapDirectory> mapDirs = mapDirectoryInfos;
		for (int i = 0, n = mapDirs.size; i < n; i++) {
			Array<MapInfo> maps = mapDirs.get(i).maps;
			for (int j = 0, m = maps.size; j < m; j++) {
				MapInfo map = maps.get(j);
				if (map.id.equals(id)){
					map.star = star;
					return;
				}
			}
		}	
	}

	/**
	 * Reloads every map's stars and endless waves from the saved records; the false flag reads the
	 * star record and the true flag reads the endless-wave record.
	 */
	public static void updateStar() {
		Array<MapDirectory> mapDirs = mapDirectoryInfos;
		for (int i = 0, n = mapDirs.size; i < n; i++) {
			Array<MapInfo> maps = mapDirs.get(i).maps;
			for (int j = 0, m = maps.size; j < m; j++) {
				MapInfo map = maps.get(j);
				map.star = UserGameResultUtil.getMapRecord(map.id,false);
				map.endLessWaves = UserGameResultUtil.getMapRecord(map.id,true);
			}
		}	
	}
}
