/*
 * Opens the map list, checks its first five rows, and loads the tutorial map to test its paths.
 * For every entry-exit pair it makes an enemy of the first wave's first group and asks the map's
 * path finder for a shortest path. It then checks that the path's text begins at the entry and
 * ends at the first exit point.
 */
package mobi.garrelio.avi.ui.andengine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDPath;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.util.EntityFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void theBuiltInMapsAreListedAndTheLiteOneLoadsWithAPathFromItsEntryToItsExit() throws Exception {
        GameHost host = GameHost.start();
        host.tap("Start");
        host.run(1);
        // Folders and maps from assets/map; the full-version map is marked and stays shut in this lite build.
        assertEquals(Arrays.asList("Easy", "Tutorial 1", "Hard", "Besiege", "Full version"), host.texts().subList(0, 5));
        host.tap("Besiege");
        host.run(0.5f);
        // The locked row sets no map id.
        assertNull(TDGameEngine.mapId);

        host.tap("Tutorial 1");
        MapDefine map = TDGameEngine.mapDefine;
        assertEquals("1", TDGameEngine.mapId);
        for (EntryExitPairDefine pair : map.entryExitPairs) {
            // The path prints as "(x,y)=>...=>(x,y)", so its ends can be matched as text.
            TDPath path = TDGameEngine.map.pathFindingUtil.findShortestPathToAllExitsForUnit(
                    EntityFactory.createEnemy(map.waves.get(0).groupEnemy.get(0).enemy, pair, null));
            String route = path.toString();
            assertTrue(route, route.startsWith("(" + pair.entryPoint.x + "," + pair.entryPoint.y + ")=>"));
            // Only exitPoint[0] is checked, even where a pair lists more exits.
            assertTrue(route, route.endsWith("=>(" + pair.exitPoint[0].x + "," + pair.exitPoint[0].y + ")"));
        }
    }
}
