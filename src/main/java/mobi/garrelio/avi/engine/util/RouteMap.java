/*
 * Follows a precomputed least-cost field from a tower cell to a fixed exit cell, writing each
 * visited cell and its layer into a path. The constructor sizes a per-cell best-direction map and
 * a per-cell, per-direction cost map from the shared path-finding utility, then fills them with
 * the unreachable sentinel. generatePathToExit only finds a route once real costs are in these
 * arrays, and it reuses one path object on every call.
 */
package mobi.garrelio.avi.engine.util;

import com.badlogic.gdx.utils.IdentityMap;

import java.util.Arrays;

import mobi.garrelio.avi.engine.data.TDPath;
import mobi.garrelio.avi.engine.data.TDPoint;

public class RouteMap {

	/**
	 * Unreachable sentinel; generatePathToExit compares it with ==, so cells must hold exactly
	 * this value.
	 */
	public static final float MAX_COST = 99999;
	public TDPath pathT = new TDPath();
	public IdentityMap<CacheKey, TDPath> pathCache = new IdentityMap<CacheKey, TDPath>();
	public final TDPoint exit;
	public final MapPathFindingUtil pathFindingUtil;
	public final byte[][][] leastCostDirMap;
	public final float[][][] costMap;

	public class CacheKey {
		public int i;
		public int j;
		public Byte dir;

		public CacheKey(int i, int j, Byte dir) {
			this.i = i;
			this.j = j;
			this.dir = dir;
		}

	}

	public RouteMap(TDPoint exit, MapPathFindingUtil pathFindingUtil) {
		super();
		this.pathFindingUtil = pathFindingUtil;
		this.exit = exit;
		this.leastCostDirMap = new byte[pathFindingUtil.map.width][pathFindingUtil.map.height][pathFindingUtil.map.layerMax];

		// Slots per cell are totalDirections moves for each layer, then one per portal pair; e.g.
		// 4 directions, 2 layers and 3 pairs give 11 slots, and codes 8 to 10 are portals.
		this.costMap = new float[pathFindingUtil.map.width][pathFindingUtil.map.height][pathFindingUtil.map.mapType.totalDirections
				* pathFindingUtil.map.layerMax
				+ pathFindingUtil.pointPairTotal];

		initMaps();
	}

	public TDPath generatePathToExit(int towerX, int towerY, Byte withoutDir, int towlerLayer) {
		final int[][] offsets = pathFindingUtil.map.mapType.OFFSETS;
		byte[][][] leastCostDirMap = this.leastCostDirMap;
		float[][][] costMap = this.costMap;
		MapPathFindingUtil pathFindingUtil = this.pathFindingUtil;
		int totalDirections = pathFindingUtil.map.mapType.totalDirections;
		int totalDirs = totalDirections * pathFindingUtil.map.layerMax;
		float[][][] passcostMap = pathFindingUtil.passcostMap;
		int endX = exit.x;
		int endY = exit.y;
		byte dir = leastCostDirMap[towerX][towerY][towlerLayer];
		float costTotal = costMap[towerX][towerY][dir];
		// A start cell whose best direction still costs MAX_COST, as initMaps leaves it, has no
		// route.
		if (costTotal == MAX_COST) {
			return null;
		}
		// The shared pathT is reset and returned, so a result held by a caller is overwritten by
		// the next call.
		TDPath path = pathT;
		path.rest();
		int x = towerX;
		int y = towerY;
		// On layer 0, away from door cells, withoutDir is still taken if it costs at most one more
		// than the best direction.
		if (withoutDir != null && dir != withoutDir && pathFindingUtil.anyWayDoors[towerX][towerY] == -1 &&  towlerLayer == 0) {
			if ((costMap[x][y][withoutDir]) - costTotal <= 1) {
				dir = withoutDir;
				costTotal = costMap[x][y][withoutDir];
			}
		}
		// costTotal now holds the cost left after this cell, which the next cell's stored cost
		// should equal.
		costTotal -= passcostMap[x][y][towlerLayer];
		while (x != endX || y != endY) {
			int aLayer = 0;
			// 传送门
			if (dir >= totalDirs) {
				TDPoint z = pathFindingUtil.getOtherPoint(dir, x, y);
				x = z.x;
				y = z.y;
				aLayer = z.z;
				dir = leastCostDirMap[x][y][aLayer];
			} else {
				// A move code packs layer and offset: with 4 directions, code 6 means layer 1 and
				// offset 2.
				aLayer = dir / totalDirections;
				final int layerDir = dir % totalDirections;
				x += offsets[layerDir][0];
				y += offsets[layerDir][1];
				byte newDir = leastCostDirMap[x][y][aLayer];
				if ((newDir >= totalDirections && newDir < totalDirs)
						|| aLayer > 0) {
					dir = newDir;
				}
			}
			// If continuing in the same direction no longer matches the remaining cost, the best
			// direction is tried, then the first direction costing one less.
			if (costMap[x][y][dir] == costTotal || dir >= totalDirections || aLayer > 0) {
			} else {
				// 代价不连续时，改选代价匹配的方向
				dir = leastCostDirMap[x][y][aLayer];
				costTotal--;
				if (costMap[x][y][dir] != costTotal) {
					for (byte candidate = (byte) 0; candidate < totalDirections; candidate++) {
						if (costMap[x][y][candidate] == costTotal) {
							dir = candidate;
							break;
						}
					}
				}
			}
			costTotal -= passcostMap[x][y][aLayer];
			path.to(x, y, aLayer);
		}
		pathCache.clear();
		pathCache.put(new CacheKey(towerX, towerY, withoutDir), path);
		return path;
	}


	public void initMaps() {
		MapPathFindingUtil pf = pathFindingUtil;
		final int w = pf.map.width;
		final int h = pf.map.height;
		final byte[][][] leastCostDirMap = this.leastCostDirMap;
		final float[][][] costMap = this.costMap;
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				Arrays.fill(costMap[x][y], MAX_COST);
				Arrays.fill(leastCostDirMap[x][y], (byte) 0);
			}
		}
	}

}
