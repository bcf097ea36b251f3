/*
 * Drives the map editor under Robolectric over a started GameHost whose game activity is set aside
 * first. The menu's grid items start the grid editor and then the preview, and each started
 * activity is built from the intent the previous one issued. Touches go to the editor's surface in
 * camera coordinates scaled to view pixels, each followed by a short host.run so the engine
 * handles it before the checks. The map captured from MapEditorMenuActivity.mapDefine shows the
 * grid edits directly. The preview intent is fed to the paused game activity, whose BACK yields
 * the intent that reopens the menu.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;

import mobi.garrelio.avi.MapEditorMenuActivity.MapEditorItem;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.GridDefine.GridElement;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The map editor's grid and its preview: a new map is refused for preview, its grid is
 * painted on the engine screen, BACK pairs its entry with its exit, and the preview plays it in
 * the game, whose BACK returns to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class MapEditorEditMapTest {
	/**
	 * Shared with send, which advances the engine after every touch.
	 */
	private GameHost host;
	/**
	 * The grid editor: its content view's first child receives the touches, and its camera sets
	 * the scale.
	 */
	private MapEditorEditMapActivity edit;

	@Test
	public void newMapIsPaintedPairedAndPreviewedThenBackReturnsToTheEditor() throws Exception {
		host = GameHost.start();
		// The game activity leaves the foreground, as when another activity covers it, before the
		// editor's activities are built.
		host.game.pause().stop();
		MapEditorMenuActivity menu = Robolectric.buildActivity(MapEditorMenuActivity.class,
				new Intent(host.activity(), MapEditorMenuActivity.class)).setup().get();
		// Captured once and compared after every edit, since the editor changes this object in
		// place.
		MapDefine map = MapEditorMenuActivity.mapDefine;

		// A fresh map has no entry or exit, so preview only shows the toast and starts nothing.
		click(menu, MapEditorItem.PREVIEW_MAP);
		assertEquals(menu.getString(R.string.map_editor_menu_main_alert_noentryexit), ShadowToast.getTextOfLatestToast());
		assertNull(host.nextStartedActivity());

		click(menu, MapEditorItem.EDIT_MAP);
		// The grid editor is built from the intent the menu just started.
		edit = Robolectric.buildActivity(MapEditorEditMapActivity.class, host.nextStartedActivity()).setup().get();
		// Lets the editor scene come up before the first touch.
		host.run(0.1f);
		// button(0) at TOP is x 38.4, y 714: the first palette button of the top row.
		tapPalette(button(0), TOP);       // entry
		tapCell(0, 5);
		tapPalette(button(1), TOP);       // exit
		tapCell(13, 12);
		tapPalette(button(0), BOTTOM);    // wall
		tapCell(6, 8);
		tapCell(6, 9);
		// grids[i][j] is indexed the same way as tapCell(i, j).
		assertEquals(GridElement.ENTRY, map.grids[0][5].gridElement);
		assertEquals(GridElement.EXIT, map.grids[13][12].gridElement);
		assertEquals(GridElement.WALL, map.grids[6][9].gridElement);
		// 480 - 38.4 = 441.6, the first top-row button counted from the right edge.
		tapPalette(480 - button(0), TOP); // eraser, dragged over the wall
		drag(6, 8, 6, 9);
		assertEquals(GridElement.SPACE, map.grids[6][8].gridElement);
		assertEquals(GridElement.SPACE, map.grids[6][9].gridElement);
		tapPalette(button(1), BOTTOM);    // no-tower floor: refused on an edge cell
		tapCell(0, 7);
		// The cell stays a wall: the no-tower floor paint was refused here.
		assertEquals(GridElement.WALL, map.grids[0][7].gridElement);
		tapPalette(button(3), TOP);       // tower
		tapCell(8, 10);
		assertEquals(8, map.extraExistTowerOnMaps.get(0).row);
		tapPalette(button(4), TOP);       // bridge: pressed, dragged, released
		// The drag from (4,6) to (4,9) lays a bridge, which is checked on the cell in between.
		drag(4, 6, 4, 9);
		assertEquals(1, map.bridgeGrids[4][7].size);

		// Both down and up are dispatched, because the entry and exit are paired when the editor
		// is left.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, map.entryExitPairs.size());
		EntryExitPairDefine pair = map.entryExitPairs.get(0);
		// The entry tapped at (0,5) gives entryPoint.x 0 and the exit at (13,12) gives
		// exitPoint[0].y 12, so x follows i and y follows j.
		assertEquals(0, pair.entryPoint.x);
		assertEquals(12, pair.exitPoint[0].y);
		// Every group of every wave must hold this same pair object.
		for (WaveDefine wave : map.waves) {
			for (GroupEnemyDefine group : wave.groupEnemy) {
				assertSame(pair, group.entryExitPair);
			}
		}

		click(menu, MapEditorItem.PREVIEW_MAP);
		Intent preview = host.nextStartedActivity();
		assertEquals(GameSceneActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("SD:map/0_default_0.xml", preview.getStringExtra("mapPath"));
		// The "SD:" prefix stands for the ZDefense folder on external storage, so
		// "SD:map/0_default_0.xml" is ZDefense/map/0_default_0.xml.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ZDefense/map/0_default_0.xml").isFile());
		// The preview is delivered to the existing game activity through a new intent, then
		// restarted and resumed.
		host.game.newIntent(preview).restart().resume();
		host.run(1);
		assertEquals(50, ApplicationEngine.applicationStatus);
		assertTrue(TDGameEngine.fromMapEditor);
		// The tower placed at row 8 in the editor reaches the game's own map.
		assertEquals(8, TDGameEngine.mapDefine.extraExistTowerOnMaps.get(0).row);

		host.key(KeyEvent.KEYCODE_BACK);
		host.run(0.1f);
		// BACK in a preview started from the editor starts the menu with the same map path.
		Intent back = host.nextStartedActivity();
		assertEquals(MapEditorMenuActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("SD:map/0_default_0.xml", back.getStringExtra("mapPath"));
		// Rebuilding the menu from that intent loads the map back from the file.
		Robolectric.buildActivity(MapEditorMenuActivity.class, back).setup();
		assertEquals(1, MapEditorMenuActivity.mapDefine.entryExitPairs.size());
	}

	/**
	 * The palette (MapEditorBottomBoard, at 680 of the 480x800 camera): two rows of buttons, one
	 * cell (48) wide, centred 34 and 94 below its top, 1.4 cells apart from 0.8 cell at the left;
	 * the eraser and link-pair buttons in the same way from the right.
	 */
	private static final float TOP = 714, BOTTOM = 774;

	/**
	 * Centre x of the nth button from the left, e.g. n=3 gives 48 × 5.0 = 240 and n=4 gives 307.2.
	 */
	private static float button(int n) {
		return 48 * (0.8f + 1.4f * n);
	}

	private static void click(MapEditorMenuActivity menu, MapEditorItem item) {
		GridView grid = (GridView) menu.findViewById(R.id.GridView);
		// The ordinal serves as view index, position and id, so MapEditorItem's order must match
		// the grid's item order.
		grid.performItemClick(grid.getChildAt(item.ordinal()), item.ordinal(), item.ordinal());
	}

	private void tapPalette(float x, float y) {
		send(MotionEvent.ACTION_DOWN, x, y);
		send(MotionEvent.ACTION_UP, x, y);
	}

	private void tapCell(int i, int j) {
		tapPalette(GameSceneUtil.getGridCenterX(i, j), GameSceneUtil.getGridCenterY(i, j));
	}

	private void drag(int i1, int j1, int i2, int j2) {
		// Only one MOVE is sent, straight to the end cell.
		send(MotionEvent.ACTION_DOWN, GameSceneUtil.getGridCenterX(i1, j1), GameSceneUtil.getGridCenterY(i1, j1));
		send(MotionEvent.ACTION_MOVE, GameSceneUtil.getGridCenterX(i2, j2), GameSceneUtil.getGridCenterY(i2, j2));
		send(MotionEvent.ACTION_UP, GameSceneUtil.getGridCenterX(i2, j2), GameSceneUtil.getGridCenterY(i2, j2));
	}

	/**
	 * Set on ACTION_DOWN so the move and up events carry their gesture's down time.
	 */
	private long downTime;

	/** A touch on the editor's surface at a point of its camera, as GameHost does on the game's. */
	private void send(int action, float x, float y) {
		View view = ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		// Camera points become view pixels: with a view twice the camera's width, x 38.4 becomes
		// 76.8.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
				x * view.getWidth() / edit.camera.getWidth(), y * view.getHeight() / edit.camera.getHeight(), 0);
		view.dispatchTouchEvent(event);
		// The event comes from the pool via obtain, so it is returned once dispatched.
		event.recycle();
		// Gives the engine 0.05 s to handle the touch before the next event.
		host.run(0.05f);
	}
}
