/*
 * Entry cell of the map, linking its entry/exit pair definition to the exits reachable from it.
 */
package mobi.garrelio.avi.engine.data;

import android.graphics.Point;

import java.util.ArrayList;

import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;

public class TDMapEntry extends Point {
	EntryExitPairDefine define;
	public ArrayList<TDPoint> exits = new ArrayList<TDPoint>(4);

	public TDMapEntry(int x, int y) {
		super(x, y);
	}
}
