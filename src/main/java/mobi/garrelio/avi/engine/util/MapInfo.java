/*
 * Describes one playable map: its id, sort order, name, path, stored star and endless-wave
 * results, and whether it is outside the lite list. Instances sort by order, and ids are checked
 * against two static id lists.
 */
package mobi.garrelio.avi.engine.util;

public class MapInfo implements Comparable<MapInfo>{
	public MapInfo(String id,int order,String mapName,String mapPath){
		this.id = id;
		this.order = order;
		this.mapName = mapName;
		this.mapPath = mapPath;
		// Field initialisers run before this loop, so isFullVersion starts true and becomes false
		// only when the id appears in liteVersionMap.
		for (String iid : liteVersionMap) {
			if(iid.equals(id))
				isFullVersion = false;
		}
	}
	
	public String id;
	public int order;
	public String mapName;
	public String mapPath;
	public int star;
	/** max endless wave count */
	public int endLessWaves;
	public boolean isFullVersion = true;//default full version
	
	public static String[] liteVersionMap = {"1","2","3","4","14","6","7","8","9","100","10","11","a5a394e7-66fe-43b6-b950-ce8a1819bd85","18886533-07c4-4227-8bbc-c59e3aca52bc","94ca4cb6-6913-4c53-9b78-aef410dc74d8"};
	
	public static String[] tutorialMap = {"1","2","3","4","14"};
	
	@Override
	public int compareTo(MapInfo another) {
		return order - another.order;
	}
	
	/**
	 * Returns false for a null id or any id not in tutorialMap.
	 */
	public static boolean isTutorialMap(String id){
		if(id != null){
			for (String item : tutorialMap) {
				if(item.equals(id))
					return true;
			}
		}
		return false;
	}
}
