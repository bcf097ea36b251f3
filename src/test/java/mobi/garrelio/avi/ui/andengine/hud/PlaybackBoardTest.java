package mobi.garrelio.avi.ui.andengine.hud;

import static mobi.garrelio.avi.ui.andengine.hud.TowerButtonTest.build;
import static mobi.garrelio.avi.ui.andengine.hud.TowerButtonTest.cell;
import static mobi.garrelio.avi.ui.andengine.hud.TowerButtonTest.tower;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.GameSceneActivityTest;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.data.playback.UserOperationRecordFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a won game its replay is listed, and playing it builds and upgrades the same towers and wins again. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackBoardTest {
	@Test
	public void theReplayOfAWonGameIsListedAndPlaysTheRecordedActions() throws Exception {
		GameHost host = GameHost.start();
		List<String> built = winTutorial(host, () -> {});
		host.run(1.5f);
		// a lite build keeps no replay; what the full version does a second into the win board
		UserOperationRecordFactory.savePlayback(UserGameInfo.userOperationRecords);
		host.key(KeyEvent.KEYCODE_BACK);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, ApplicationEngine.applicationStatus);

		// what the full version's Playback button on the main menu opens
		ApplicationEngine.clearShowUI();
		ApplicationEngine.playbackBoard();
		String replay = null;
		for (String text : host.texts()) {
			if (text.startsWith("Tutorial 1_")) {
				replay = text;
			}
		}
		host.tap(replay);
		host.run(0.1f);
		assertEquals(50, ApplicationEngine.applicationStatus);
		assertTrue(TDGameEngine.isPlayback);
		assertTrue(host.runUntil(10, () -> TDGameEngine.map.towerEntities.size == built.size()));
		assertTrue(host.runUntil(200, () -> TDGameEngine.status == 10));
		assertTrue(TDGameEngine.result);
		assertEquals(built, towerCells());
	}

	/**
	 * Plays the tutorial map from the main menu to its win as a player would: eight cannons beside the
	 * path, then, as the enemies pay, each raised to level 2, then to level 3. Says where the towers stand
	 * and their levels; watch runs between the frames.
	 */
	public static List<String> winTutorial(GameHost host, Runnable watch) {
		GameSceneActivityTest.playTutorial(host);
		int[][] cells = { { 6, 7 }, { 8, 7 }, { 6, 10 }, { 8, 10 }, { 6, 13 }, { 8, 13 }, { 6, 9 }, { 8, 9 } };
		int[] costs = { 8, 4, 8 }; // the cannon, its second level, its third
		for (int cost : costs) {
			for (int[] at : cells) {
				assertTrue(host.runUntil(100, () -> {
					watch.run();
					return UserGameInfo.money >= cost;
				}));
				if (tower(at[0], at[1]) == null) {
					build(host, "$8", at[0], at[1]);
				} else {
					host.touch(cell(at[0], at[1])[0], cell(at[0], at[1])[1]); // its details in the bottom bar
					host.touch(366, 750); // the upgrade icon
					host.touch(cell(2, 10)[0], cell(2, 10)[1]); // a tap on empty ground: the towers again
				}
			}
		}
		assertTrue(host.runUntil(200, () -> {
			watch.run();
			return TDGameEngine.status == 10;
		}));
		assertTrue(TDGameEngine.result);
		List<String> built = towerCells();
		assertEquals(cells.length, built.size());
		assertTrue(built.toString(), built.stream().allMatch(tower -> tower.endsWith(":2")));
		return built;
	}

	private static List<String> towerCells() {
		List<String> cells = new ArrayList<String>();
		for (TDTowerEntity tower : TDGameEngine.map.towerEntities) {
			cells.add(tower.gridI + "," + tower.gridJ + ":" + tower.level);
		}
		return cells;
	}
}
