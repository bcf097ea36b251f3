/*
 * Names an ordered directory of maps holding its MapInfo entries; directories sort by order, but
 * equality depends on the name alone.
 */
package mobi.garrelio.avi.engine.util;

import com.badlogic.gdx.utils.Array;

public class MapDirectory implements Comparable<MapDirectory>{
	public int order;
	public String name;
	public Array<MapInfo> maps = new Array<MapInfo>();
	
	public MapDirectory(String name,int order){
		this.order = order;
		this.name = name;
	}
	
	@Override
	public int compareTo(MapDirectory another) {
		// Sorts ascending by order, assuming the difference of two orders fits in an int.
		return order - another.order;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// order and maps play no part in equality.
		MapDirectory other = (MapDirectory) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
}
