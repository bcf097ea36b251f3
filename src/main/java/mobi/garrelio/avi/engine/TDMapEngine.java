/*
 * Static map state shared by the game and editor engines: origin, grid size, activity, map
 * definition and loaded map, plus the device API level read when the class loads.
 */
package mobi.garrelio.avi.engine;

import android.os.Build;

import mobi.garrelio.avi.BaseZoomScrollGameActivity;
import mobi.garrelio.avi.engine.data.TDMap;
import mobi.garrelio.avi.engine.map.data.MapDefine;

public class TDMapEngine {
	
	public static float beginX, beginY;
	public static float gridSize;
	public static BaseZoomScrollGameActivity baseActivity;
	public static MapDefine mapDefine;
	
	public static TDMap map;
	
	public static int currentAndroidAPIVersion = Build.VERSION.SDK_INT;
}
