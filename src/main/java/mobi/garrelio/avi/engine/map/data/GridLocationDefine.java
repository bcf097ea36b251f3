/*
 * Holds an x, y cell position in the grid map with value equality, so two instances naming the
 * same cell match as map keys.
 */
package mobi.garrelio.avi.engine.map.data;

/**
 * coordinate of grid in gridMap
 * 
 */
public class GridLocationDefine {
    public int x;
    public int y;

    public GridLocationDefine() {

    }

    public GridLocationDefine(int x, int y) {
        super();
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass means a subclass instance never equals a plain one.
        if (getClass() != obj.getClass())
            return false;
        GridLocationDefine other = (GridLocationDefine) obj;
        if (x != other.x)
            return false;
        if (y != other.y)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The result is 961 + 31x + y, so (1,2) and (0,33) both give 994, and equals tells them
        // apart.
        result = prime * result + x;
        result = prime * result + y;
        return result;
    }
}
