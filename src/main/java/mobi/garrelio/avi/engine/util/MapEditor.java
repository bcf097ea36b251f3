/*
 * Holds one TDMap in a public field, with no behaviour.
 */
package mobi.garrelio.avi.engine.util;

import mobi.garrelio.avi.engine.data.TDMap;

public class MapEditor {
	public TDMap map;
}
