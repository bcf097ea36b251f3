/*
 * Holds the runtime state of one map: grid definitions, per-cell points, the entries and exits
 * built from the map's entry/exit pairs, and live lists of enemies, bullets and towers. The
 * constructor sizes the point grid by the tallest bridge stack, builds entries and exits, creates
 * a path-finding helper and registers this map as its listener, then clears EntityCache. After
 * that, onPathMapChanged recalculates enemy paths and reapplies tower blocks. The add and remove
 * methods flag EntityCache after each list change. Restoring a save needs resumeInfo first,
 * because it creates entities into EntityCache; resumeRelationshipInfo then finds them there by
 * serial id.
 */
package mobi.garrelio.avi.engine.data;

import android.graphics.Point;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.ExtraExistTowerOnMap;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.GridLocationDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.MapType;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.util.EntityFactory;
import mobi.garrelio.avi.engine.util.MapPathFindingUtil;
import mobi.garrelio.avi.engine.util.PathMapChangeListener;

import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.util.HorizontalAlign;

public class TDMap implements PathMapChangeListener, Archive {

	/**
	 * Entries keep creation order. Each exit point appears here at most once, compared by identity
	 * in isExistExit.
	 */
	public final ArrayList<TDMapEntry> entries = new ArrayList<TDMapEntry>();
	public final ArrayList<TDPoint> exits = new ArrayList<TDPoint>();

	/**
	 * These lists are scanned through their backing items arrays, bounded by size, so slots past
	 * size are never read.
	 */
	public Array<TDEnemyEntity> enemyEntities = new Array<TDEnemyEntity>();
	public Array<TDBulletEntity> bulletEntities = new Array<TDBulletEntity>();

	public Array<TDTowerEntity> towerEntities = new Array<TDTowerEntity>();
	public final Array<TDVortexTowerEntity> vorterTowerUnits = new Array<TDVortexTowerEntity>();

	public ChangeableText[][] directionTexts;
	public Waves waves;

	public final GridDefine[][] gridDefines;
	public final List<EntryExitPairDefine> entryExitPairs;

	public final int width;
	public final int height;

	/**
	 * Depth of the third dimension of points: 1 with no bridges, otherwise the largest bridge
	 * count on any cell plus one.
	 */
	public int layerMax = 1;

	/**
	 * [x][y][z]
	 */
	public final TDPoint[][][] points;
	/**
	 * Owns towerBlockMap, which resetTowerBlockForExistTower writes into after every path-map
	 * change.
	 */
	public final MapPathFindingUtil pathFindingUtil;

	public final MapType mapType;

	public TDMap(MapDefine define) {
		this.mapType = define.mapType;
		this.gridDefines = define.grids;
		entryExitPairs = define.entryExitPairs;

		this.width = define.grids.length;
		// Height comes from the first column, so an empty grid array throws here.
		this.height = define.grids[0].length;

		if (define.bridgeGrids != null) {
			// Find max layer.
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					Array<GridDefine> bridges = define.bridgeGrids[x][y];
					if (bridges != null) {
						// Bridges plus the ground level, e.g. a cell with 2 bridge grids needs 3
						// layers.
						int downTop = define.bridgeGrids[x][y].size + 1;
						if (downTop > layerMax) {
							layerMax = downTop;
						}
					}
				}
			}
		}

		// new points.
		this.points = new TDPoint[width][height][layerMax];
		// Only layer 0 gets points; upper layers stay null.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				this.points[x][y][0] = new TDPoint(x, y, 0);
			}
		}

		// Init entry and exit pair.
		initEntryExitPairs();

		// Points, entries and exits already exist when the helper receives this map, and
		// registering the listener makes later path-map changes recompute enemy paths.
		this.pathFindingUtil = new MapPathFindingUtil(this);
		this.pathFindingUtil.registerPathMapChangeListener(this);

		this.waves = new Waves(define.waves);

		// Resets cached entity lookups so none carry over from an earlier map.
		EntityCache.clearCache();
	}

	/**
	 * Reads mapType through TDGameEngine.map rather than this instance, so it uses whichever map
	 * the engine currently holds.
	 */
	private ChangeableText addDirection(Layer layer, int x, int y, int direction) {
		String directionString = TDGameEngine.map.mapType
				.getDirectionString(direction);
		ChangeableText text = new ChangeableText(x, y, FontPool.mediumFont,
				directionString, HorizontalAlign.CENTER, 1);
		layer.attachChild(text);
		return text;
	}

	/**
	 * Each add and remove method changes its list first and then sets the matching EntityCache
	 * flag.
	 */
	public void addBullet(TDBulletEntity entity) {
		bulletEntities.add(entity);
		EntityCache.bulletNeedUpdate = true;
	}

	public void addEnemy(TDEnemyEntity entity) {
		enemyEntities.add(entity);
		EntityCache.enemyNeedUpdate = true;
	}

	public TDMapEntry addEntry(int x, int y) {
		TDMapEntry entry = new TDMapEntry(x, y);
		entries.add(entry);
		return entry;
	}

	public TDPoint addExit(TDPoint exit) {
		exits.add(exit);
		return exit;
	}

	/**
	 * A null list adds nothing. Row becomes x and column becomes y. The cell's range bonus is read
	 * before the tower is created and is applied only after addToMap; cells outside the grid give
	 * 0, so no bonus.
	 */
	public void addExtraExistTowerToMap(List<ExtraExistTowerOnMap> list) {
		if (list == null) {
			return;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ExtraExistTowerOnMap extraTower = list.get(i);
			int x = extraTower.row;
			int y = extraTower.column;
			float increaseEffectTowerRange = getEffectTowerRange(x, y);
			TDTowerEntity tower = EntityFactory.createTower(
					extraTower.towerDefine, null, x, y);
			tower.level = extraTower.level;
			tower.addToMap();
			if (increaseEffectTowerRange != 0) {
				// Execute tower bonus effect.
				tower.increaseTowerRange(increaseEffectTowerRange);
			}
		}
	}

	public void addTower(TDTowerEntity entity) {
		towerEntities.add(entity);
		EntityCache.towerNeedUpdate = true;
	}

	/**
	 * Enemies with no path are ignored; true as soon as one path contains the point.
	 */
	public boolean anyEnemysPathPass(Point point) {
		Object[] items = enemyEntities.items;
		for (int i = 0, n = enemyEntities.size; i < n; ++i) {
			TDEnemyEntity enemy = (TDEnemyEntity) items[i];
			if (enemy.path == null) {
				continue;
			}

			if (enemy.path.contains(point)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Waves come from TDGameEngine.map rather than this instance. Entity maps are keyed by
	 * serialId, so if two entities share an id only the later one is kept.
	 */
	@Override
	public Map<String, Object> archive() {
		Map<String, Object> mapMap = new HashMap<String, Object>();

		mapMap.put("waves", TDGameEngine.map.waves.archive());

		Map<Integer, Object> towerMap = new HashMap<Integer, Object>();
		Object[] towerItems = towerEntities.items;
		for (int i = 0, n = towerEntities.size; i < n; ++i) {
			TDTowerEntity tower = (TDTowerEntity) towerItems[i];
			towerMap.put(tower.serialId, tower.archive());
		}
		mapMap.put("towers", towerMap);

		Map<Integer, Object> enemyMap = new HashMap<Integer, Object>();
		for (TDEnemyEntity enemy : enemyEntities) {
			enemyMap.put(enemy.serialId, enemy.archive());
		}
		mapMap.put("enemies", enemyMap);

		Map<Integer, Object> bulletMap = new HashMap<Integer, Object>();
		for (int i = 0, n = bulletEntities.size; i < n; ++i) {
			TDBulletEntity bullet = bulletEntities.get(i);
			bulletMap.put(bullet.serialId, bullet.archive());
		}
		mapMap.put("bullets", bulletMap);

		return mapMap;
	}

	/**
	 * Cells outside the grid are refused; otherwise the path-finding helper decides, given the
	 * ground-layer point.
	 */
	public synchronized boolean canPutTower(int x, int y) {
		if (x < 0 || x >= width || y < 0 || y >= height) {
			return false;
		}
		return pathFindingUtil.isAllUnitCanGoOut(points[x][y][0]);
	}

	/**
	 * Linear search by serial id; null when no bullet matches.
	 */
	public TDBulletEntity getBullet(int serialId) {
		Object[] items = bulletEntities.items;
		for (int i = 0, n = bulletEntities.size; i < n; ++i) {
			TDBulletEntity bullet = (TDBulletEntity) items[i];
			if (bullet.serialId == serialId) {
				return bullet;
			}
		}
		return null;
	}

	/**
	 * These getters return 0 for cells outside the grid, otherwise the value from that cell's grid
	 * definition.
	 */
	public int getEffectDamage(int x, int y) {
		if (x < 0 || x >= width || y < 0 || y >= height) {
			return 0;
		}
		return gridDefines[x][y].effectDemage;
	}

	public int getEffectHP(int x, int y) {
		if (x < 0 || x >= width || y < 0 || y >= height) {
			return 0;
		}
		return gridDefines[x][y].effectHp;
	}

	public float getEffectTowerRange(int x, int y) {
		if (x < 0 || x >= width || y < 0 || y >= height) {
			return 0;
		}
		return gridDefines[x][y].effectTowerRange;
	}

	public int getEffectVelocity(int x, int y) {
		if (x < 0 || x >= width || y < 0 || y >= height) {
			return 0;
		}
		return gridDefines[x][y].effectVelocity;
	}

	/**
	 * The argument is matched against serialId, not used as a list index.
	 */
	public TDEnemyEntity getEnemy(int i) {
		for (TDEnemyEntity enemy : enemyEntities) {
			if (enemy.serialId == i) {
				return enemy;
			}
		}
		return null;
	}

	/**
	 * Matches with equals on the pair against each entry's define; null if none matches.
	 */
	public TDMapEntry getTDMapEntry(EntryExitPairDefine pair) {
		int size = entries.size();
		for (int i = 0; i < size; i++) {
			TDMapEntry entry = entries.get(i);
			if (pair.equals(entry.define)) {
				return entry;
			}
		}
		return null;
	}

	public TDTowerEntity getTower(int i) {
		Object[] items = towerEntities.items;
		for (int j = 0, n = towerEntities.size; j < n; ++j) {
			TDTowerEntity tower = (TDTowerEntity) items[j];
			if (tower.serialId == i) {
				return tower;
			}
		}
		return null;
	}

	/**
	 * Compares only grid x and y, so an enemy on any layer of that cell counts.
	 */
	public boolean hasAnyEnemyAbove(TDPoint position) {
		Object[] items = enemyEntities.items;
		for (int i = 0, n = enemyEntities.size; i < n; ++i) {
			TDEnemyEntity e = (TDEnemyEntity) items[i];
			if (e.gridI == position.x && e.gridJ == position.y) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only enemies on the point's cell that have a path are checked. True when the previous
	 * waypoint is a door in the same group as the current one (e.g. waypoints 2 and 3 both in
	 * group 5), or when the next two waypoints are doors of one group. With path size 6, index 3
	 * checks indices 4 and 5, but index 4 skips that test because 6 is not less than 6.
	 */
	public boolean hasAnyEnemyAboveAnyWayDoor(TDPoint point) {
		Object[] items = enemyEntities.items;
		for (int i = 0, n = enemyEntities.size; i < n; ++i) {
			TDEnemyEntity enemy = (TDEnemyEntity) items[i];
			if (enemy.gridI != point.x || enemy.gridJ != point.y) {
				continue;
			}

			int wi = enemy.waypointIndex;
			int wip = enemy.waypointIndex - 1;
			int win = enemy.waypointIndex + 1;
			int winn = enemy.waypointIndex + 2;

			// Enemies without a path are skipped.
			TDPath path = enemy.path;
			if (path == null) {
				continue;
			}
			Integer anyWayDoorGi = isAnyWayDoor(path.xCoords.get(wi),
					path.yCoords.get(wi));

			// Enemy came from a door of the same group it is on now.
			if (wip >= 0) {
				Integer gi = isAnyWayDoor(path.xCoords.get(wip),
						path.yCoords.get(wip));
				// If the current waypoint is not a door, its group is null and equals fails, so
				// this test cannot pass.
				if (gi != null && gi.equals(anyWayDoorGi)) {
					return true;
				}
			}
			// The next two waypoints are doors of the same group.
			if (winn < path.getSize()) {
				Integer gin = isAnyWayDoor(path.xCoords.get(win),
						path.yCoords.get(win));
				Integer ginn = isAnyWayDoor(path.xCoords.get(winn),
						path.yCoords.get(winn));
				if (gin != null && ginn != null && gin.equals(ginn)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Create entries and exits. */
	public void initEntryExitPairs() {
		TDPoint[][][] pointGrids = points;
		List<EntryExitPairDefine> entryExitPairDefines = entryExitPairs;

		if (entryExitPairDefines == null)
			return;

		for (int i = 0, n = entryExitPairDefines.size(); i < n; ++i) {
			EntryExitPairDefine entryExitPair = entryExitPairDefines.get(i);
			GridLocationDefine entryPoint = entryExitPair.entryPoint;
			TDMapEntry entry = addEntry(entryPoint.x, entryPoint.y);
			entry.define = entryExitPair;

			for (GridLocationDefine exitPoint : entryExitPair.exitPoint) {
				// Add exits to entry point.
				entry.exits.add(pointGrids[exitPoint.x][exitPoint.y][0]);

				if (!isExistExit(pointGrids[exitPoint.x][exitPoint.y][0])) {
					addExit(pointGrids[exitPoint.x][exitPoint.y][0]);
				}
			}
		}
	}

	/**
	 * Returns the door's group id only for in-grid cells marked as any-way doors; otherwise null.
	 */
	public Integer isAnyWayDoor(int x, int y) {
		if (x < 0 || x >= width || y < 0 || y >= height) {
			return null;
		}
		if (gridDefines[x][y].isAnyWayDoor) {
			return gridDefines[x][y].anyWayDoorGroupId;
		}
		return null;
	}

	/**
	 * Identity comparison works because exits are taken from the shared points array.
	 */
	public boolean isExistExit(TDPoint exit) {
		int size = exits.size();
		for (int i = 0; i < size; i++) {
			TDPoint t = exits.get(i);
			if (t == exit) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPathMapChanged() {
		recalcEnemiesPath();

		resetTowerBlockForExistTower();
	}

	private void recalcEnemiesPath() {
		Object[] items = enemyEntities.items;
		for (int i = 0, n = enemyEntities.size; i < n; ++i) {
			((TDEnemyEntity) items[i]).calcEnemyPath();
		}
	}

	public void recycleUI() {
		for (TDEnemyEntity enemy : enemyEntities) {
			enemy.removeFromMap();
		}
		for (TDBulletEntity bullet : bulletEntities) {
			bullet.removeFromMap();
		}
		for (TDTowerEntity tower : towerEntities) {
			tower.removeFromMap();
		}
	}

	public void removeBullet(TDBulletEntity bullet) {
		bulletEntities.removeValue(bullet, true);
		EntityCache.bulletNeedUpdate = true;
	}

	public void removeEnemy(TDEnemyEntity enemy) {
		enemyEntities.removeValue(enemy, true);
		EntityCache.enemyNeedUpdate = true;
	}

	public void removeTower(TDTowerEntity tower) {
		towerEntities.removeValue(tower, true);
		EntityCache.towerNeedUpdate = true;
	}

	private void resetTowerBlockForExistTower() {
		int[][] towerBlockMap = pathFindingUtil.towerBlockMap;

		Object[] items = towerEntities.items;
		for (int i = 0, n = towerEntities.size; i < n; ++i) {
			TDTowerEntity tower = (TDTowerEntity) items[i];
			// Marks each tower's cell as 1 in the helper's block map.
			towerBlockMap[tower.gridI][tower.gridJ] = 1;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void resumeInfo(Map<String, Object> map) {
		Map<String, Object> wavesMap = (Map<String, Object>) map.get("waves");
		waves.resumeInfo(wavesMap);
		
		Array<TDEnemyEntity> enemies = EntityCache.enemyEntities;
		Array<TDBulletEntity> bullets = EntityCache.bulletEntities;
		Array<TDTowerEntity> towers = EntityCache.towerEntities;

		Map<Integer, Object> enemyMap = (Map<Integer, Object>) map
				.get("enemies");
		for (Map.Entry<Integer, Object> entry : enemyMap.entrySet()) {
			TDEnemyEntity enemy = EntityFactory.createEnemy(
					(EnemyDefine) (((Map<String, Object>) entry.getValue())
							.get("enemyDefine")),
					(EntryExitPairDefine) (((Map<String, Object>) entry
							.getValue()).get("entryExitPair")), entry.getKey());
			enemy.resumeInfo((Map<String, Object>) entry.getValue());
			enemies.add(enemy);
		}

		Map<Integer, Object> bulletMap = (Map<Integer, Object>) map
				.get("bullets");
		for (Map.Entry<Integer, Object> b : bulletMap.entrySet()) {
			TDBulletEntity bullet = EntityFactory.createBullet(
					(BulletDefine) (((Map<String, Object>) b.getValue())
							.get("bulletDefine")), 0, 0, 0, 0, null, false,
					null, b.getKey());
			bullet.resumeInfo((Map<String, Object>) b.getValue());
			bullets.add(bullet);
		}

		Map<Integer, Object> towerMap = (Map<Integer, Object>) map
				.get("towers");
		for (Map.Entry<Integer, Object> t : towerMap.entrySet()) {
			TDTowerEntity tower = EntityFactory.createTower(
					(TowerDefine) (((Map<String, Object>) t.getValue())
							.get("towerDefine")), t.getKey(),
					(Integer) (((Map<String, Object>) t.getValue()).get("gridI")),
					(Integer) (((Map<String, Object>) t.getValue())
							.get("gridJ")));
			tower.resumeInfo((Map<String, Object>) t.getValue());
			towers.add(tower);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void resumeRelationshipInfo(Map<String, Object> map) {
		Map<String, Object> wavesMap = (Map<String, Object>) map.get("waves");
		waves.resumeRelationshipInfo(wavesMap);
		
		Map<Integer, Object> enemyMap = (Map<Integer, Object>) map
				.get("enemies");
		for (Map.Entry<Integer, Object> entry : enemyMap.entrySet()) {
			TDEnemyEntity enemy = EntityCache.getEnemy(entry.getKey());
			enemy.resumeRelationshipInfo((Map<String, Object>) entry.getValue());
		}
		
		Map<Integer, Object> bulletMap = (Map<Integer, Object>) map
				.get("bullets");
		for (Map.Entry<Integer, Object> b : bulletMap.entrySet()) {
			TDBulletEntity bullet = EntityCache.getBullet(b.getKey());
			bullet.resumeRelationshipInfo((Map<String, Object>) b.getValue());
		}
		
		Map<Integer, Object> towerMap = (Map<Integer, Object>) map
				.get("towers");
		for (Map.Entry<Integer, Object> t : towerMap.entrySet()) {
			TDTowerEntity tower = EntityCache.getTower(t.getKey());
			tower.resumeRelationshipInfo((Map<String, Object>) t.getValue());
		}
		
		TDGameEngine.entitiesUpdateHandler.updateBullet();
		TDGameEngine.bullets.onUpdate(0);

		TDGameEngine.entitiesUpdateHandler.updateEnemy();
		TDGameEngine.enemies.onUpdate(0);
		
		TDGameEngine.entitiesUpdateHandler.updateBulletFlame();
		TDGameEngine.missileFlames.onUpdate(0);
		
		TDGameEngine.towers.onUpdate(0);
		TDGameEngine.towerMuzzles.onUpdate(0);
	}
}
