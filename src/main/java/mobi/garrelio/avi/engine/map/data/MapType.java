/*
 * Lists the two grid shapes, square and hexagon. The static block gives each shape its neighbour
 * count and an ordered table of two-number offsets once the constants exist. getDirectionString
 * turns an index into that table into an arrow glyph in the same order, so one index picks both a
 * step and its label.
 */
package mobi.garrelio.avi.engine.map.data;

public enum MapType {
    square,hexagon;

    /**
     * The second number is -1 for up and 1 for down; these arrays are shared by both shapes'
     * tables, so writing into one changes both.
     */
    public static final int[] UP_OFFSET = {0, -1};
    public static final int[] UP_LEFT_OFFSET = {-1, -1};
    public static final int[] LEFT_OFFSET = {-1, 0};
    public static final int[] DOWN_RIGHT_OFFSET = {1, 1};
    public static final int[] DOWN_OFFSET = {0, 1};
    public static final int[] RIGHT_OFFSET = {1, 0};
    
    static {
	MapType.square.totalDirections = 4;
	MapType.square.OFFSETS = new int[MapType.square.totalDirections][];
	MapType.square.OFFSETS[0] = UP_OFFSET;
	MapType.square.OFFSETS[1] = RIGHT_OFFSET;
	MapType.square.OFFSETS[2] = DOWN_OFFSET;
	MapType.square.OFFSETS[3] = LEFT_OFFSET;
	
	MapType.hexagon.totalDirections = 6;
	MapType.hexagon.OFFSETS = new int[MapType.hexagon.totalDirections][];
	// Hexagon neighbours go counter-clockwise from up and include only the up-left and down-right
	// diagonals, matching the arrows in getDirectionString.
	MapType.hexagon.OFFSETS[0] = UP_OFFSET;
	MapType.hexagon.OFFSETS[1] = UP_LEFT_OFFSET;
	MapType.hexagon.OFFSETS[2] = LEFT_OFFSET;
	MapType.hexagon.OFFSETS[3] = DOWN_OFFSET;
	MapType.hexagon.OFFSETS[4] = DOWN_RIGHT_OFFSET;
	MapType.hexagon.OFFSETS[5] = RIGHT_OFFSET;
    }
    
    public int totalDirections;
    
    public int[][] OFFSETS;
    
    public String getDirectionString(int i){
	// An index outside the table, or a type with another direction count, yields a single space.
	String result = " ";
	if(totalDirections==6){
	    switch (i) {
	    case 0:
		result = "↑";
		break;
	    case 1:
		result = "↖";
		break;
	    case 2:
		result = "←";
		break;
	    case 3:
		result = "↓";
		break;
	    case 4:
		result = "↘";
		break;
	    case 5:
		result = "→";
		break;
	    default:
		break;
	    }
	}else if(totalDirections==4){
	    switch (i) {
	    case 0:
		result = "↑";
		break;
	    case 1:
		result = "→";
		break;
	    case 2:
		result = "↓";
		break;
	    case 3:
		result = "←";
		break;
	    default:
		break;
	    }
	}
	return result;
    }
}
