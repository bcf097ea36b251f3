/*
 * Holds a path of grid points as three parallel IntArrays for x, y and z, with length counting the
 * points. to and addPath append points and keep length in step with the arrays. getDirection,
 * isSubPath and contains read the first length entries. rest clears the path for reuse, and
 * reversePath reverses the points in place.
 */
package mobi.garrelio.avi.engine.data;

import android.graphics.Point;

import com.badlogic.gdx.utils.IntArray;

import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * 点路径
 */
public final class TDPath {

	/**
	 * The number of points; it must equal the size of each coordinate array, because reads are
	 * bounded by this field.
	 */
	public int length;
	/**
	 * x坐标
	 */
	public IntArray xCoords;

	/**
	 * y坐标
	 */
	public IntArray yCoords;
	/**
	 * z坐标
	 */
	public IntArray zCoords;

	public TDPath() {
		super();
		length = 0;
		xCoords = new IntArray();
		yCoords = new IntArray();
		zCoords = new IntArray();
	}

	public TDPath(int size) {
		super();
		this.length = 0;
		xCoords = new IntArray(size);
		yCoords = new IntArray(size);
		zCoords = new IntArray(size);
	}

	/**
	 * Builds new IntArrays from the source, so appending to the copy does not change the original.
	 */
	public TDPath(TDPath path) {
		super();
		this.length = path.length;
		xCoords = new IntArray(path.xCoords);
		yCoords = new IntArray(path.yCoords);
		zCoords = new IntArray(path.zCoords);
	}

	/**
	 * A null path is ignored; the other path's points are appended after this path's last point.
	 */
	public TDPath addPath(TDPath path) {
		if (path != null) {
			length += path.length;
			xCoords.addAll(path.xCoords);
			yCoords.addAll(path.yCoords);
			zCoords.addAll(path.zCoords);
		}
		return this;
	}

	/***
	 * 是否包含某个点
	 */
	public boolean contains(Point point) {
		// The coordinates are ints, so the 0.001 tolerance works as an exact match on x and y; z
		// is not compared.
		for (int i = 0; i < length; i++) {
			if (Math.abs(xCoords.get(i) - point.x) < 0.001 && Math.abs(yCoords.get(i) - point.y) < 0.001) {
				return true;
			}
		}
		return false;
	}

	public Integer getAnyWayDoorGroupId(int index) {
		return TDGameEngine.map.isAnyWayDoor(xCoords.get(index), yCoords.get(index));
	}

	/**
	 * Needs at least two points. For the last point it reports the direction of the final segment.
	 */
	public byte getDirection(int index) {
		int stepX;
		int stepY;
		if (index == length - 1) {
			index -= 1;
		}
		stepX = (xCoords.get(index + 1) - xCoords.get(index));
		stepY = (yCoords.get(index + 1) - yCoords.get(index));
		int totalDirections = TDGameEngine.map.mapType.totalDirections;
		int[][] OFFSETS = TDGameEngine.map.mapType.OFFSETS;
		// Returns the index of the map type's OFFSETS entry that equals the step. If no entry
		// matches, it returns 0, which is the same as direction 0.
		for (byte i = 0; i < totalDirections; i++) {
			if (OFFSETS[i][0] == stepX && OFFSETS[i][1] == stepY) {
				return i;
			}
		}
		return 0;
	}

	public float getLength() {
		return 0;
	}

	/***
	 * 取得路径长度
	 */
	public int getSize() {
		return length;
	}

	/**
	 * This path is a sub-path when its points after the first match the parent's tail point for
	 * point. Its first point must also equal the matching parent point or the one after it, or lie
	 * on the line through those two.
	 */
	public boolean isSubPath(TDPath parentPath) {
		if (parentPath == null) {
			return false;
		}
		if (length > parentPath.length) {
			return false;
		}

		if (length < 2) {
			return false;
		}

		for (int i = 0; i < length - 1; i++) {
			if (Math.abs(xCoords.get(length - 1 - i) - parentPath.xCoords.get(parentPath.length - 1 - i)) > 0.001) {
				return false;
			}
			if (Math.abs(yCoords.get(length - 1 - i) - parentPath.yCoords.get(parentPath.length - 1 - i)) > 0.001) {
				return false;
			}
		}
		float aimX = parentPath.xCoords.get(parentPath.length - length);
		float aimY = parentPath.yCoords.get(parentPath.length - length);
		float nextX = xCoords.get(0);
		float nextY = yCoords.get(0);
		if (nextX == aimX && nextY == aimY) {
			return true;
		}

		float aimNextX = parentPath.xCoords.get(parentPath.length - length + 1);
		float aimNextY = parentPath.yCoords.get(parentPath.length - length + 1);
		if (nextX == aimNextX && nextY == aimNextY) {
			return true;
		}
		// 三点一线
		float temp = (nextX - aimX) * (aimNextY - nextY) - (aimNextX - nextX) * (nextY - aimY);
		if ((Math.abs(temp) < 0.001)) {
			return true;
		} else {
			return false;
		}
	}

	public void rest() {
		this.length = 0;
		xCoords.clear();
		yCoords.clear();
		zCoords.clear();
	}

	/***
	 * 反转路径
	 */
	public TDPath reversePath() {
		xCoords.reverse();
		yCoords.reverse();
		zCoords.reverse();
		return this;
	}

	public TDPath to(int x, int y, int z) {
		xCoords.add(x);
		yCoords.add(y);
		zCoords.add(z);
		this.length += 1;
		return this;
	}

	public TDPath to(TDPoint point) {
		return to(point.x, point.y, point.z);
	}

	@Override
	public String toString() {
		// Prints x and y only, as "(1,2)=>(3,2)".
		StringBuffer builder = new StringBuffer();
		for (int i = 0; i < length; i++) {
			builder.append('(');
			builder.append(xCoords.get(i));
			builder.append(',');
			builder.append(yCoords.get(i));
			builder.append(')');
			if (i != length - 1) {
				builder.append("=>");
			}
		}
		return builder.toString();
	}
}
