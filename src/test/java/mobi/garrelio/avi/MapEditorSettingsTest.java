/*
 * Exercises each editor screen reached from MapEditorMenuActivity's grid and checks its effect on
 * the map that activity holds statically. A GameHost is started while the static field is null.
 * Before each test a new menu activity is built, and map is read right after. Screens are chained:
 * open taps a grid item and builds what it starts, build turns any activity's next started intent
 * into a set-up activity, and back sends BACK down and up to return. Preference and list dialogs
 * are driven through ShadowAlertDialog, with the main looper idled around each click so lists are
 * laid out and listeners have run.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.List;

import mobi.garrelio.avi.MapEditorMenuActivity.MapEditorItem;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The map's settings, each from a new map in MapEditorMenuActivity: options and factors,
 * towers and their cost, enemies and waves.
 */
@RunWith(RobolectricTestRunner.class)
public class MapEditorSettingsTest {
	/**
	 * Static and started only while null, so the tests reuse one host.
	 */
	private static GameHost host;
	private MapEditorMenuActivity menu;
	private MapDefine map;

	@Before
	public void newMap() throws Exception {
		if (host == null) {
			host = GameHost.start();
		}
		// A fresh menu for each test, whose map is read on the next line.
		menu = Robolectric.buildActivity(MapEditorMenuActivity.class,
				new Intent(host.application, MapEditorMenuActivity.class)).setup().get();
		map = MapEditorMenuActivity.mapDefine;
	}

	@Test
	public void optionsReachTheMap() {
		PreferenceActivity options = (PreferenceActivity) open(MapEditorItem.TD_OPTIONS);
		// 1500 is typed, but the check expects 999, so money is held to that ceiling.
		type(options, MapEditorOptionsActivity.KEY_MONEY, "1500");
		// The chosen index is one below the stored value: index 4 gives baseLife 5 and index 9
		// gives a wait of 10 seconds.
		choose(options, MapEditorOptionsActivity.KEY_BASE_LIFE, 4);
		choose(options, MapEditorOptionsActivity.KEY_WAVE_WAIT_TIME, 9);
		// Index 2 selects GROUP_ENEMY, which is kept on the menu activity rather than on the map.
		choose(options, MapEditorOptionsActivity.KEY_LOOP_ENTRYEXIT_MODE, 2);
		// These two choices are checked below as a showInterval of 0.5 and a showDelay of 0 on
		// every group.
		choose(options, MapEditorOptionsActivity.KEY_GROUPENEMY_DELAY_MODE, 1);
		choose(options, MapEditorOptionsActivity.KEY_SPAWN_DELAY_TIME, 5);
		type(options, MapEditorOptionsActivity.KEY_TIPS, "Build near the exit.");
		assertEquals(999, map.money);
		assertEquals(5, map.baseLife);
		assertEquals(10, map.eachWaveWaitTime, 0);
		assertEquals(WaveDefine.LoopEntryExitPairMode.GROUP_ENEMY, MapEditorMenuActivity.loopEntryExitPairMode);
		assertEquals("Build near the exit.", map.tips.get(0));
		for (WaveDefine wave : map.waves) {
			for (GroupEnemyDefine group : wave.groupEnemy) {
				assertEquals(0.5f, group.showInterval, 0);
				assertEquals(0, group.showDelay, 0);
			}
		}

		// The factor preference is found by its key string, since it has no constant here.
		click(options, "map_editor_menu_options_factor_key");
		AlertDialog factors = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) factors.findViewById(R.id.MapOptionsWaveHealthFactorSeekBar)).setProgress(200);
		((SeekBar) factors.findViewById(R.id.MapOptionsWaveWealthFactorSeekBar)).setProgress(100);
		((SeekBar) factors.findViewById(R.id.MapOptionsWaveSpeedFactorSeekBar)).setProgress(10);
		ok(factors);
		// The first group of the second wave, compared with the catalogue enemy of the same name.
		EnemyDefine second = map.waves.get(1).groupEnemy.get(0).enemy;
		EnemyDefine base = catalogue(second.name);
		// Health progress 200 makes the second wave three times the catalogue HP. Speed progress
		// 10 scales velocity by 110/100 rounded to hundredths, e.g. 1.25 gives 137.5, which rounds
		// to 138 and then becomes 1.38. Wealth progress 100 gives the third wave 3 money.
		assertEquals(3 * base.baseHP, second.baseHP);
		assertEquals(Math.round(base.baseVelocity * 110) / 100f, second.baseVelocity, 0.001);
		assertEquals(3, map.waves.get(2).groupEnemy.get(0).enemy.money);
	}

	@Test
	public void towersAreChosenAndTheirCostChangedOnBack() {
		ListActivity towers = (ListActivity) open(MapEditorItem.TOWERS);
		ListView rows = towers.getListView();
		// The checkbox is the first child of the fifth row.
		CheckBox last = (CheckBox) ((ViewGroup) rows.getChildAt(4)).getChildAt(0);
		// Unchecking drops the map to 4 towers and checking again restores 5.
		last.performClick();
		assertEquals(4, map.towers.size());
		last.performClick();
		assertEquals(5, map.towers.size());

		// Row 1 opens the tower editor for that tower.
		shadowOf(rows).performItemClick(1);
		Activity tower = build(towers);
		((EditText) tower.findViewById(R.id.TowerEditorCostMoney)).setText("80");
		// BACK stores the cost in each level, so levels 0 and 2 both read 80.
		back(tower);
		TowerDefine laser = map.towers.get(1);
		// The tower at index 1 keeps the id of the example map's tower at index 1.
		assertEquals(MapDefine.example.towers.get(1).id, laser.id);
		assertEquals(80, ((TowerLevel) laser.towerLevel.get(0)).costMoney);
		assertEquals(80, ((TowerLevel) laser.towerLevel.get(2)).costMoney);

		shadowOf(rows).performItemClick(1);
		tower = build(towers);
		((EditText) tower.findViewById(R.id.TowerEditorCostMoney)).setText("");
		back(tower);
		assertEquals(80, ((TowerLevel) map.towers.get(1).towerLevel.get(0)).costMoney);
	}

	@Test
	public void enemyHpAndSpeedReachTheWaves() {
		ListActivity enemies = (ListActivity) open(MapEditorItem.ENEMIES);
		EnemyDefine first = map.waves.get(0).groupEnemy.get(0).enemy;
		// The list row is the catalogue index of the first wave's enemy.
		int row = MapEditorMenuActivity.enemies.indexOf(catalogue(first.name));
		shadowOf(enemies.getListView()).performItemClick(row);
		Activity enemy = build(enemies);
		((EditText) enemy.findViewById(R.id.EnemyEditorBaseHpText)).setText("300");
		((EditText) enemy.findViewById(R.id.EnemyEditorBaseVelocityEditText)).setText("1.5");
		// Leaving the enemy editor updates only the catalogue entry.
		back(enemy);
		assertEquals(300, MapEditorMenuActivity.enemies.get(row).baseHP);
		// Leaving the enemies list carries the catalogue into the waves, so the wave's enemy is
		// read again rather than reusing the reference taken before.
		back(enemies);
		first = map.waves.get(0).groupEnemy.get(0).enemy;
		assertEquals(300, first.baseHP);
		assertEquals(1.5f, first.baseVelocity, 0);
	}

	@Test
	public void wavesAreInsertedRemovedEditedAndLooped() {
		ListActivity waves = (ListActivity) open(MapEditorItem.WAVE_EDITOR);
		int count = map.waves.size();
		assertEquals(count, waves.getListView().getCount());
		// Insert (1) on row 0 adds a wave; Remove (2) on row 1 then takes the count back.
		rowAction(waves, 0, 1);
		assertEquals(count + 1, map.waves.size());
		rowAction(waves, 1, 2);
		assertEquals(count, map.waves.size());

		rowAction(waves, 0, 0);
		ListActivity editor = (ListActivity) build(waves);
		List<GroupEnemyDefine> groups = map.waves.get(0).groupEnemy;
		int groupCount = groups.size();
		ViewGroup row = (ViewGroup) editor.getListView().getChildAt(0);
		// Insert adds a group after this row, which is why Remove is later pressed on row 1.
		row.findViewById(R.id.MapEditorWaveEditorEnemyInsertButton).performClick();
		assertEquals(groupCount + 1, groups.size());
		((Spinner) row.findViewById(R.id.MapEditorWaveEditorEnemyNumSpinner)).setSelection(6);
		((Spinner) row.findViewById(R.id.MapEditorWaveEditorEnemyChooseSpinner)).setSelection(3);
		// Gives the spinners' selection callbacks time to reach the group.
		host.run(0.1f);
		assertEquals(7, groups.get(0).enemyNum);
		assertEquals(MapEditorMenuActivity.enemies.get(3).name, groups.get(0).enemy.name);
		editor.getListView().getChildAt(1).findViewById(R.id.MapEditorWaveEditorEnemyRemoveButton).performClick();
		assertEquals(groupCount, groups.size());
		// Leaving the wave editor recomputes enemyTotal as the sum of its groups' enemyNum.
		back(editor);
		int total = 0;
		for (GroupEnemyDefine group : groups) {
			total += group.enemyNum;
		}
		assertEquals(total, map.waves.get(0).enemyTotal);

		// Menu item 0 opens the loop dialog: 3 loops turn 10 waves into 30.
		shadowOf(waves).clickMenuItem(0);
		AlertDialog loop = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) loop.findViewById(R.id.MapEditorLoopTimesEditText)).setText("3");
		ok(loop);
		// The static field is read afresh instead of the map captured before the test.
		assertEquals(3 * count, MapEditorMenuActivity.mapDefine.waves.size());
		// The waves list is built again from the intent it started after looping.
		waves = (ListActivity) build(waves);
		// Menu item 1 brings the wave count back to its unlooped size.
		shadowOf(waves).clickMenuItem(1);
		assertEquals(count, MapEditorMenuActivity.mapDefine.waves.size());
	}

	/** Taps the menu's grid item and builds the activity it starts. */
	private Activity open(MapEditorItem item) {
		GridView grid = (GridView) menu.findViewById(R.id.GridView);
		grid.performItemClick(grid.getChildAt(item.ordinal()), item.ordinal(), item.ordinal());
		return build(menu);
	}

	/**
	 * The class comes from the intent's component name, and a missing class fails the test as an
	 * AssertionError.
	 */
	private static Activity build(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Taps a wave's row and picks Edit (0), Insert (1) or Remove (2) in its dialog. */
	private static void rowAction(ListActivity waves, int position, int item) {
		shadowOf(waves.getListView()).performItemClick(position);
		pick(item);
	}

	private static void click(PreferenceActivity options, String key) {
		ListView list = options.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Preferences are matched by key; a key that is not found fails with that key.
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(key);
	}

	private static void type(PreferenceActivity options, String key, String text) {
		click(options, key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
		ok(dialog);
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The stock enemy of that name, as the editor's catalogue holds it. */
	private static EnemyDefine catalogue(String name) {
		// Matches by name and fails when the catalogue has no such enemy.
		for (EnemyDefine enemy : MapEditorMenuActivity.enemies) {
			if (enemy.name.equals(name)) {
				return enemy;
			}
		}
		throw new AssertionError(name);
	}

	private static void choose(PreferenceActivity options, String key, int item) {
		click(options, key);
		pick(item);
	}

	/** Picks an item of the dialog's list once the dialog is laid out. */
	private static void pick(int item) {
		// Idling before the click lets the dialog's list lay out; idling after lets the click's
		// listener run.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
