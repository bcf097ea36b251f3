/*
 * Tests the grid path finder on small square maps drawn as strings. define builds a MapDefine with
 * an entry on the left of row 1 and an exit on its right, and also stores it in
 * TDMapEngine.mapDefine before a TDMap is built from it. routeFromEntry asks the map's path finder
 * for the shortest route from the entry cell. The tests check a detour around a blocked cell and a
 * crossing over a wall by a bridge on its own layer.
 */
package mobi.garrelio.avi.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.data.TDEnemyEntity;
import mobi.garrelio.avi.engine.data.TDMap;
import mobi.garrelio.avi.engine.data.TDPath;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.GridLocationDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.MapType;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapPathFindingUtilTest {

    /** Square map from rows drawn top down, '#' a wall; entry at the left of row 1, exit at its right. */
    private static MapDefine define(String... rows) {
        MapDefine define = new MapDefine();
        define.mapType = MapType.square;
        int width = rows[0].length();
        // Grids are indexed [x][y], with x taken from the column and y from the row. Every row
        // must be as long as the first, or charAt throws.
        define.grids = new GridDefine[width][rows.length];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < rows.length; y++) {
                define.grids[x][y] = rows[y].charAt(x) == '#' ? GridDefine.wallgridDefine : GridDefine.spaceGridDefine;
            }
        }
        EntryExitPairDefine pair = new EntryExitPairDefine(1);
        pair.entryPoint = new GridLocationDefine(0, 1);
        // The exit sits in the last column of row 1, so with five columns it is (4,1).
        pair.exitPoint[0] = new GridLocationDefine(width - 1, 1);
        define.entryExitPairs = Arrays.asList(pair);
        define.waves = new ArrayList<WaveDefine>();
        TDMapEngine.mapDefine = define;
        return define;
    }

    private static TDPath routeFromEntry(TDMap map) {
        // A bare enemy placed on the entry cell, carrying only the map's exits, is enough for the
        // path query.
        TDEnemyEntity enemy = new TDEnemyEntity();
        enemy.gridI = 0;
        enemy.gridJ = 1;
        enemy.exits = map.exits;
        return map.pathFindingUtil.findShortestPathToAllExitsForUnit(enemy);
    }

    @Test
    public void enemiesGoAroundATowerPlacedOnTheirWay() {
        TDMap map = new TDMap(define(".....", ".....", "....."));
        assertEquals("(0,1)=>(1,1)=>(2,1)=>(3,1)=>(4,1)", routeFromEntry(map).toString());

        assertTrue(map.canPutTower(2, 1));
        // Marks (2,1) as occupied in the path-finding data, the way a tower there would.
        map.pathFindingUtil.changeMapDataForFindingPath(map, 2, 1, (byte) 1, true);

        TDPath path = routeFromEntry(map);
        assertFalse(path.toString(), path.toString().contains("(2,1)"));
        // Seven cells means the detour uses only straight steps: (0,1), (1,1), (1,0), (2,0),
        // (3,0), (3,1), (4,1). A diagonal route would need only five.
        assertEquals(7, path.getSize());
        assertTrue(path.toString().endsWith("(4,1)"));
    }

    @Test
    public void aBridgeCarriesEnemiesOverTheWallBelowOnItsOwnLayer() {
        // Column 2 is a wall in every row, so the ground alone gives no route to the exit.
        MapDefine define = define("..#..", "..#..", "..#..");
        // A clone is used so that setting the layer and ends does not change the shared
        // bridgeGridDefine.
        GridDefine bridge = (GridDefine) GridDefine.bridgeGridDefine.clone();
        bridge.layerSerialNo = 1;
        bridge.bridgeEntry = new int[] {1, 1, 0};
        bridge.bridgeExit = new int[] {3, 1, 0};
        // The bridge grid array has the map's 5 x 3 size, and only (2,1) holds a bridge.
        define.bridgeGrids = new Array[5][3];
        define.bridgeGrids[2][1] = Array.with(bridge);
        TDMap map = new TDMap(define);

        TDPath path = routeFromEntry(map);
        assertEquals("(0,1)=>(1,1)=>(2,1)=>(3,1)=>(4,1)", path.toString());
        // Only the wall cell is crossed on layer 1; the rest of the path stays on layer 0.
        assertEquals("[0, 0, 1, 0, 0]", path.zCoords.toString());
        // The landing is the only way across, so a tower there would shut the exit off.
        assertFalse(map.canPutTower(3, 1));
        // (0,0) is off the only route, so a tower there still leaves the exit reachable.
        assertTrue(map.canPutTower(0, 0));
    }
}
