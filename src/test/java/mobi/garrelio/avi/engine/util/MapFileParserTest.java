/*
 * Round-trips a generated map definition through MapFileParser's XStream instance. It checks that
 * each bullet type keeps its alias in the XML and its values after reading back. Serialising the
 * read copy must give exactly the same XML.
 */
package mobi.garrelio.avi.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.CannonBulletDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.ThumpBulletDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapFileParserTest {

    /**
     * Casts the tower's level to AttackTowerLevel, so it is meant only for towers whose levels
     * fire bullets.
     */
    private static BulletDefine bullet(MapDefine map, int tower, int level) {
        return ((AttackTowerLevel) map.towers.get(tower).towerLevel.get(level)).bullet;
    }

    @Test
    public void everyBulletTypeKeepsItsValuesThroughAMapFile() {
        // Holds the cannon, laser, missile, shock-wave and arc coil towers, seven levels each.
        MapDefine map = MapDefine.createSimpleMapDefine(14, 21);
        String xml = MapFileParser.xStream.toXML(map);
        for (String alias : new String[] {"CannonBullet", "LaserBullet", "MissileBullet", "ThumpBullet", "ArcCoilBullet"}) {
            assertTrue(alias, xml.contains("\"" + alias + "\""));
        }

        // Parsing the XML back must yield a full MapDefine, including the subclass of each bullet.
        MapDefine read = (MapDefine) MapFileParser.xStream.fromXML(xml);

        // Identical XML from the copy shows that no field was lost or changed by the round trip.
        assertEquals(xml, MapFileParser.xStream.toXML(read));
        // Level index 6 is the seventh and last level; tower index 3 below is the shock-wave
        // tower.
        assertEquals(15f, ((CannonBulletDefine) bullet(read, 0, 6)).baseVolecity, 0);
        ThumpBulletDefine thump = (ThumpBulletDefine) bullet(read, 3, 6);
        assertEquals(15, thump.stunPercentage);
        assertEquals(1.5f, thump.stunTime, 0);
        assertEquals(1.5f, thump.maxRadius, 0);
    }
}
