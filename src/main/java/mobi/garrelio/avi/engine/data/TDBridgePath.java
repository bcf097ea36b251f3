/*
 * An ordered path of grid cells, with each cell's x, y and layer held at the same index of three
 * parallel IntArrays whose size is tracked by length. to appends a cell and returns this for
 * chaining, reversePath flips the order in place, and rest clears everything so the path can be
 * reused. Entry and exit points and layers are plain fields set by callers.
 */
package mobi.garrelio.avi.engine.data;

import android.graphics.Point;

import com.badlogic.gdx.utils.IntArray;

public final class TDBridgePath {
    public Point bridgeEntry;
    public Point bridgeExit;
    public Point entryPoint;
    public Point exitPoint;
    public int bridgeEntryLayer;
    public int bridgeExitLayer;
    public int length = 0;
    public IntArray xCoords = new IntArray();
    public IntArray yCoords = new IntArray();

    public IntArray layers = new IntArray();

    public TDBridgePath to(int x, int y, int layer) {
        xCoords.add(x);
        yCoords.add(y);
        layers.add(layer);
        length++;
        return this;
    }
    public TDBridgePath reversePath() {
        xCoords.reverse();
        yCoords.reverse();
        layers.reverse();
        return this;
    }
    /**
     * Linear search; the coordinates are ints, so the 0.001 tolerance amounts to an exact match,
     * and the layer must also match.
     */
    public boolean contains(int i,int j,int layer) {
        for (int k = 0; k < length; k++) {
            if (Math.abs(xCoords.get(k) - i) < 0.001 && Math.abs(yCoords.get(k) - j) < 0.001
                    && layers.get(k) == layer) {
                return true;
            }
        }
        return false;
    }
    public int getSize() {
        return length;
    }
    public void rest() {
        length = 0;
        xCoords.clear();
        yCoords.clear();
        layers.clear();
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            stringBuffer.append('(');
            stringBuffer.append(xCoords.get(i));
            stringBuffer.append(',');
            stringBuffer.append(yCoords.get(i));
            stringBuffer.append(')');
            if (i != length - 1) {
                stringBuffer.append("=>");
            }
        }
        return stringBuffer.toString();
    }
}
