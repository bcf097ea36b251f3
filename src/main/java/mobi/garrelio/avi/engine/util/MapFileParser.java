/*
 * Loads a map definition from an XML file in the app's assets with one shared, statically
 * configured XStream instance. The static block runs once, before any parse. It registers element
 * names for the map data classes, sets reference handling, skips Array's iterator field and limits
 * which types may be built. parseMapFile then opens the asset, builds the MapDefine object graph
 * and closes the stream whether or not parsing succeeded.
 */
package mobi.garrelio.avi.engine.util;

import android.app.Activity;

import com.badlogic.gdx.utils.Array;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.InputStream;

import mobi.garrelio.avi.engine.map.data.ArcCoilBulletDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.CannonBulletDefine;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.GridLocationDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.LaserBulletDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.MapType;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.map.data.ThumpBulletDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.engine.map.data.VortexTowerDefine;
import mobi.garrelio.avi.engine.map.data.VortexTowerLevel;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.util.Log;

import org.anddev.andengine.util.StreamUtils;

/**
 * 这是一个解析xml,生成map数据对象的工具类。
 * 
 * 
 */
public class MapFileParser {
	/**
	 * Shared by every parse and public, so changes made to it elsewhere affect all later map
	 * loads.
	 */
	public static XStream xStream = new XStream();

	static {
		// Each alias maps an XML element name to a class, so a Tower element is built as
		// TowerDefine; a file using an unregistered element name fails to parse.
		xStream.alias("ArcCoilBullet", ArcCoilBulletDefine.class);
		xStream.alias("AttackTower", AttackTowerDefine.class);
		xStream.alias("AttackTowerLevel", AttackTowerLevel.class);
		xStream.alias("Bullet", BulletDefine.class);
		xStream.alias("CannonBullet", CannonBulletDefine.class);
		xStream.alias("Enemy", EnemyDefine.class);
		xStream.alias("EntryExitPair", EntryExitPairDefine.class);
		xStream.alias("Grid", GridDefine.class);
		xStream.alias("GridLocation", GridLocationDefine.class);
		xStream.alias("GroupEnemy", GroupEnemyDefine.class);
		xStream.alias("LaserBullet", LaserBulletDefine.class);
		xStream.alias("Map", MapDefine.class);
		xStream.alias("MapType", MapType.class);
		xStream.alias("MissileBullet", MissileBulletDefine.class);
		xStream.alias("Texture", TextureDefine.class);
		xStream.alias("ThumpBullet", ThumpBulletDefine.class);
		xStream.alias("Tower", TowerDefine.class);
		xStream.alias("TowerLevel", TowerLevel.class);
		xStream.alias("VortexTower", VortexTowerDefine.class);
		xStream.alias("VortexTowerLevel", VortexTowerLevel.class);
		xStream.alias("Wave", WaveDefine.class);
		// 引用属性在xml中写作"ref"
		xStream.aliasSystemAttribute("ref", "reference");
		// 按id解析对象引用
		xStream.setMode(1002);
		// 跳过Array的iterator字段
		xStream.omitField(Array.class, "iterator");
		// Maps and archives may come from shared storage, so only the game's own types, gdx's
		// Array and XStream's default safe types (boxed values, strings, collections) are read.
		XStream.setupDefaultSecurity(xStream);
		// The ** wildcard admits every class in the game package and all its subpackages, on top
		// of the defaults allowed by the call above.
		xStream.allowTypesByWildcard(new String[] {"mobi.garrelio.avi.**"});
		// Array is outside the game package, so it must be allowed explicitly for the maps lists
		// to load.
		xStream.allowTypes(new Class[] {Array.class});
	}

	/**
	 * Returns the parsed map, or null if the asset cannot be opened or read; other failures from
	 * fromXML, such as a type outside the allowed set, are not caught here and reach the caller.
	 */
	public static MapDefine parseMapFile(String fileName, Activity activity) {
		MapDefine mapDefine = null;
		InputStream is = null;
		try {
			// open file
			is = activity.getResources().getAssets()
					.open(fileName);
			// parse...
			mapDefine = (MapDefine) xStream.fromXML(is);
		} catch (IOException e) {
			Log.e("loadMap", "can't load map file in " + fileName, e);
		} finally {
			// Runs on both success and failure; is stays null if open threw.
			StreamUtils.close(is);
		}
		return mapDefine;
	}
}
