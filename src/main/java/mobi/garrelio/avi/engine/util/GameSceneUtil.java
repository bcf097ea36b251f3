/*
 * Converts between map grid cells and scene coordinates for square and hexagon maps, and derives
 * direction indices and sprite rotation angles from steps between cells or path points. The
 * grid-to-scene methods give a cell's top-left corner; for hexagons they also add the TDGameEngine
 * beginX/beginY origin. sceneToGrid inverts them and, for hexagons, may verify its guess with a
 * hexagon hit test. All state is static: the grid size, map and camera come from TDMapEngine and
 * TDGameEngine and must be set before any conversion runs.
 */
package mobi.garrelio.avi.engine.util;

import android.util.FloatMath;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.data.TDPath;
import mobi.garrelio.avi.engine.data.TDPoint;
import mobi.garrelio.avi.engine.map.data.MapType;

import org.anddev.andengine.collision.HexagonShapeCollisionChecker;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.util.MathUtils;

/**
 * @ClassName: GameSceneUtil
 * @Description: game scene help util class

 */
public final class GameSceneUtil {
	/**
	 * Modulus for the x remainder in sceneToGrid; it starts at 0, and while it is 0 the float
	 * remainder is NaN, so the hexagon hit test there never runs.
	 */
	public static float fristPartGridWidth = 0;

	/**
	 * sceneToGrid runs its hexagon hit test only when the x remainder falls below this width.
	 */
	public static float secondPartGridWidth = 0;

	public static float gridCatercornerDistance = 0;

	public static float gridLeftTriangleInHexagonPercetange = 1 / 4f;

	public static float gridMiddlePartInHexagonPercetange = 1 / 2f;
	/**
	 * Horizontal step between hexagon rows as a fraction of gridSize (1 - 1/4 = 0.75); it relies
	 * on the field above being initialised first, which static initialisation order guarantees.
	 */
	public static float gridLeftTriangleAddMiddlePartInHexagonPercetange = 1 - gridLeftTriangleInHexagonPercetange;

	/**
	 * Returns a direction index for one step between cells: 0 to 5 on hexagon maps, 0 to 3
	 * otherwise; only the corner positions of the two cells are compared.
	 */
	public static int checkDirection(int row, int col, int nextRow, int nextCol, MapType mapType) {
		float fromLeftTopX = gridXToSceneX(row, col, mapType);
		float fromLeftTopY = gridYToSceneY(row, col, mapType);
		float toLeftTopX = gridXToSceneX(nextRow, nextCol, mapType);
		float toLeftTopY = gridYToSceneY(nextRow, nextCol, mapType);
		// Y values are passed as the "x" arguments, so the angle is atan2(Δx, Δy), measured from
		// the scene's y axis toward x.
		float currentSceneDirection = getDirection(fromLeftTopY, fromLeftTopX, toLeftTopY, toLeftTopX);
		// Negating and truncating to int gives whole degrees in -180..180; truncation moves
		// boundary values, so 60.7 becomes 60 and falls in the 0..60 band.
		int downDirection = (int) -currentSceneDirection;
		if (mapType == MapType.hexagon) {
			// Example with gridSize 40, stepping row+1 on a hexagon map: Δx = 30 and Δy = -20.
			// atan2(30, -20) ≈ 123.7°, which becomes -123 and returns 2.
			if (downDirection > 60 && downDirection <= 120) {
				return 0;
			}
			if (downDirection > 120 && downDirection <= 180) {
				return 1;
			}
			if (downDirection < -120 && downDirection >= -180) {
				return 2;
			}
			if (downDirection < -60 && downDirection >= -120) {
				return 3;
			}
			if (downDirection < 0 && downDirection >= -60) {
				return 4;
			}
			if (downDirection >= 0 && downDirection <= 60) {
				return 5;
			}

		} else {
			// Example on a square map: col+1 gives Δx = 0 and Δy = 40, so the angle is 0 and the
			// result is 1; row+1 gives 90, so downDirection is -90 and the result is 2.
			if (downDirection > 45 && downDirection <= 135) {
				return 0;
			}
			if (downDirection >= -45 && downDirection <= 45) {
				return 1;
			}
			if (downDirection < -45 && downDirection >= -135) {
				return 2;
			}
			if (downDirection < -135 || downDirection > 135) {
				return 3;
			}
		}
		return 0;
	}

	/**
	 * Classifies the segment from point index to index+1 by its dominant axis: 1 is right, 3 is
	 * left, 2 is y increasing and 0 is y decreasing.
	 */
	public static int checkDirection(PathModifier.Path path, int index) {
		// The last point has no following segment, so the one before it is reused; the path
		// therefore needs at least two points, otherwise index becomes -1.
		if (index == path.getSize() - 1) {
			index--;
		}
		float[] coordinatesX = path.getCoordinatesX();
		float[] coordinatesY = path.getCoordinatesY();
		float pluxx = coordinatesX[index + 1] - coordinatesX[index];
		float pluxy = coordinatesY[index + 1] - coordinatesY[index];
		float dx = Math.abs(pluxx);
		float dy = Math.abs(pluxy);
		// When dx equals dy, the vertical branch is taken.
		if (dx > dy) {
			return pluxx > 0 ? 1 : 3;
		} else {
			return pluxy > 0 ? 2 : 0;
		}
	}

	/**
	 * 将地图中的方向与场景中的旋转角度对应
	 */
	public static float convertDirectionToRotationAngle(int directionDist) {
		float currentAngle = 0;
		// Map types with neither 6 nor 4 directions get angle 0.
		switch (TDGameEngine.map.mapType.totalDirections) {
		case 6:
			switch (directionDist) {
			case 0:
				currentAngle = -90;
				break;
			case 1:
				currentAngle = -150;
				break;
			case 2:
				currentAngle = 150;
				break;
			case 3:
				currentAngle = 90;
				break;
			case 4:
				currentAngle = 30;
				break;
			case 5:
				currentAngle = -30;
				break;
			default:
				currentAngle = 0;
				break;
			}
			break;
		case 4:
			// Direction 1 and any unlisted index keep 0; this matches a rightward step from the
			// path version of checkDirection.
			currentAngle = 0;
			switch (directionDist) {
			case 0:
				currentAngle = -90;
				break;
			case 2:
				currentAngle = 90;
				break;
			case 3:
				currentAngle = -180;
				break;
			}
			break;
		}
		return currentAngle;
	}

	/**
	 * Returns the index of the OFFSETS entry that leads from (row, col) to (nextRow, nextCol); a
	 * non-neighbouring target also returns 0, which cannot be told apart from offset 0.
	 */
	public static int convertGridCoordToDirection(int row, int col, int nextRow, int nextCol) {
		int direction = 0;
		int[][] offsets = TDGameEngine.map.mapType.OFFSETS;
		for (int i = 0, length = offsets.length; i < length; i++) {
			int[] currentOffset = offsets[i];
			if (currentOffset[0] + row == nextRow && currentOffset[1] + col == nextCol) {
				direction = i;
				break;
			}
		}
		return direction;
	}

	/**
	 * Builds an AndEngine path by taking each grid cell's centre and shifting it back by half the
	 * parent's size, so an entity of that size is centred on each cell; xCoords supply rows and
	 * yCoords supply columns.
	 */
	public static PathModifier.Path covertGridPathToScenePath(TDPath path, float fatherWidth, float fatherHeight) {
		float[] x = new float[path.length];
		float[] y = new float[path.length];
		for (int i = 0; i < path.length; i++) {
			// Example, square map with gridSize 40 and fatherWidth 20: row 2 has its corner at 80
			// and its centre at 100, giving x = 90.
			x[i] = GameSceneUtil.getLeftTopX(GameSceneUtil.getGridCenterX(path.xCoords.get(i), path.yCoords.get(i)),
					fatherWidth);
			y[i] = GameSceneUtil.getLeftTopY(GameSceneUtil.getGridCenterY(path.xCoords.get(i), path.yCoords.get(i)),
					fatherHeight);
		}
		return new PathModifier.Path(x, y);
	}

	// distance between two point
	public static float distance(float x, float y, float x1, float y1) {
		float dx = x - x1;
		float dy = y - y1;
		float d = FloatMath.sqrt(dx * dx + dy * dy);
		return d;
	}

	// center
	public static float getCenterX(float x, float width) {
		return x + (width / 2);
	}

	public static float getCenterY(float y, float height) {
		return y + (height / 2);
	}

	// top-left
	public static float getLeftTopX(float x, float width) {
		return x - (width / 2);
	}

	public static float getLeftTopY(float y, float height) {
		return y - (height / 2);
	}

	/**
	 * get unit actual size
	 * <p>
	 * 获得单元实际大小
	 * 
	 */
	public static float getUnitActualSize() {
		return (TDMapEngine.map.mapType == MapType.square) ? TDMapEngine.gridSize
				: TDMapEngine.gridSize;
	}

	/**
	 * convert grid to scene x coordinate value
	 * <p>
	 * 格子转场景x坐标值
	 * 
	 * @return scene x value
	 */
	public static float gridXToSceneX(int row, int col) {
		return gridXToSceneX(row, col, TDMapEngine.map.mapType);
	}

	/**
	 * Hexagon example, gridSize 40 and row 2: 2 × 0.75 × 40 = 60, plus beginX; square maps add no
	 * origin offset.
	 */
	public static float gridXToSceneX(int row, int col, MapType mapType) {
		if (mapType == MapType.square) {
			return row * TDMapEngine.gridSize;
		}
		return row * gridLeftTriangleAddMiddlePartInHexagonPercetange * TDMapEngine.gridSize + TDGameEngine.beginX;
	}

	/**
	 * convert grid to scene y coordinate value
	 * <p>
	 * 格子转场景y坐标值
	 * 
	 * @return scene y value
	 */
	public static float gridYToSceneY(int row, int col) {
		return gridYToSceneY(row, col, TDMapEngine.map.mapType);
	}

	public static float gridYToSceneY(int row, int col, MapType mapType) {
		if (mapType == MapType.square) {
			return col * TDMapEngine.gridSize;
		}
		// Each row shifts its column up by half a cell; with gridSize 40, row 2 and col 3 give 120
		// - 40 = 80, plus beginY.
		return col * TDMapEngine.gridSize - ((row * TDMapEngine.gridSize) / 2) + TDGameEngine.beginY;
	}

	/**
	 * Calculate the angle of the direction in degrees
	 * <p>
	 * 计算方向角度
	 */
	public static float getDirection(float direction, float diffAngle) {
		float angle = (float) Math.atan2(direction, diffAngle);
		return MathUtils.radToDeg(angle);
	}

	/**
	 * Returns the angle in degrees of the vector from (fromX, fromY) to (toX, toY), in -180..180.
	 */
	public static float getDirection(float fromX, float fromY, float toX, float toY) {
		float xDistance = xDistance(toX, toY, fromX, fromY);
		float yDistance = yDistance(toX, toY, fromX, fromY);
		float angle = (float) Math.atan2(yDistance, xDistance);
		return MathUtils.radToDeg(angle);
	}

	/**
	 * The direction of the vector (dx, dy), in radians.
	 */
	public static float getDirectionRad(float dy, float dx) {
		return (float) Math.atan2(dy, dx);
	}

	public static float getGridCenterX(int row, int col) {
		// Adds half a cell to the corner; the same half is added on both axes, even for hexagons.
		return TDMapEngine.gridSize * 0.5f + gridXToSceneX(row, col);
	}

	public static float getGridCenterY(int row, int col) {
		return TDMapEngine.gridSize * 0.5f + gridYToSceneY(row, col);
	}

	/**
	 * get closest grid
	 * <p>
	 * 获得最近的格子
	 */
	public static TDPoint getCloestGrid(float x, float y) {
		// Removes the scene origin before converting, because sceneToGrid works in origin-relative
		// coordinates.
		return sceneToGrid(x - TDGameEngine.beginX, y - TDGameEngine.beginY);
	}

	/**
	 * Gets the x-axis distance
	 * <p>
	 * 得到x轴距离
	 */
	public static float xDistance(float cXValue, float cYValue, float sXValue, float sYValue) {
		return cXValue - sXValue;
	}

	/**
	 * Gets the y-axis distance
	 * <p>
	 * 得到y轴距离
	 */
	public static float yDistance(float cXValue, float cYValue, float sXValue, float sYValue) {
		return cYValue - sYValue;
	}

	/**
	 * convert scene coordinate to grid
	 * <p>
	 * 场景坐标转格子
	 * 
	 * @param sceneX
	 *            x coordinate
	 * @param sceneY
	 *            y coordinate
	 */
	public static TDPoint sceneToGrid(float sceneX, float sceneY) {
		// Remainder of x within one hexagon stride, used below to decide whether the first guess
		// needs a hit test.
		float c = sceneX % fristPartGridWidth;
		// Subtracting 0.5 inside the conversion makes Math.round act like floor, so a point from a
		// cell's corner up to the next corner maps to that cell.
		int x = Math.round(sceneXToGridX(sceneX, sceneY));
		int y = Math.round(sceneYtoGridY(sceneX, sceneY, x));
		// Row 0 is never stepped back; if the point lies outside the guessed hexagon, the previous
		// row is taken and the column is recomputed for that row's vertical shift.
		if (c < secondPartGridWidth && x > 0) {
			if (!HexagonShapeCollisionChecker.checkContains(gridXToSceneX(x, y), gridYToSceneY(x, y),
					TDGameEngine.gridSize, TDGameEngine.gridSize, TDGameEngine.beginX + sceneX, TDGameEngine.beginY
							+ sceneY)) {
				x--;
				y = Math.round(sceneYtoGridY(sceneX, sceneY, x));
			}
		}
		// In-range cells return the shared map point from layer 0; out-of-range cells get a new
		// TDPoint, so callers must check bounds themselves.
		if (x >= 0 && x < TDGameEngine.map.width && y >= 0 && y < TDGameEngine.map.height) {
			return TDGameEngine.map.points[x][y][0];
		} else {
			return new TDPoint(x, y, 0);
		}
	}

	private static float sceneYtoGridY(float x, float y, int row) {
		if (TDMapEngine.map.mapType == MapType.square) {
			return y / TDMapEngine.gridSize - 0.5f;
		}

		// Undoes the half-cell shift per row from gridYToSceneY; example, gridSize 40, row 2 and y
		// 10: (10 + 40) / 40 - 0.5 = 0.75, which rounds to 1.
		float col = row * 0.5f * TDMapEngine.gridSize;
		return (y + col) / TDMapEngine.gridSize - 0.5f;

	}

	/**
	 * convert scene coordinate to grid x position
	 * <p>
	 * 场景转格子x位置
	 */
	public static float sceneXToGridX(float x, float y) {
		if (TDMapEngine.map.mapType == MapType.square) {
			return x / TDMapEngine.gridSize - 0.5f;
		}

		// Example, gridSize 40 and x 70: 70 / 30 - 0.5 ≈ 1.83, which rounds to row 2.
		return x / (TDMapEngine.gridSize * gridLeftTriangleAddMiddlePartInHexagonPercetange) - 0.5f;

	}

	/**
	 * convert screen x coordinate position to scene coordinate position
	 * <p>
	 * 屏幕x坐标位置转换场景坐标
	 */
	public static float screenXToSceneX(float x) {
		// Adds the camera's left edge to the zoom-scaled screen offset; with minX 100, zoom 2 and
		// x 50 the result is 125.
		return TDMapEngine.baseActivity.camera.getMinX() + x / TDMapEngine.baseActivity.camera.getZoomFactor();
	}

	/**
	 * convert screen y coordinate position to scene coordinate position
	 * <p>
	 * 屏幕y坐标位置转换场景坐标
	 */
	public static float screenYToSceneY(float y) {
		return TDMapEngine.baseActivity.camera.getMinY() + y / TDMapEngine.baseActivity.camera.getZoomFactor();
	}
}
