package mobi.garrelio.avi.ui.andengine.hud;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.List;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** For a new player: a tutorial map shows its tutorial before play; a map without a record offers easy or normal. */
@RunWith(RobolectricTestRunner.class)
public class MapIntroductionBoardTest {
	@Test
	public void tutorialFirstThenEasyOrNormalOnANewMap() throws Exception {
		GameHost host = GameHost.start();
		host.tap("Start");
		host.run(2);
		host.tap("Tutorial 1");
		assertFalse(host.texts().contains("Normal"));
		host.tap("Tap to continue");
		assertEquals(1, TDGameEngine.status);
		assertTrue(host.screen().contains("MapTutorialBoard"));
		host.touch(240, 400);
		assertEquals(5, TDGameEngine.status);
		assertTrue(TDGameEngine.isStarted);

		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(10, ApplicationEngine.applicationStatus);
		openLockedMap(host, "16");
		List<String> texts = host.texts();
		assertTrue(texts.containsAll(asList("Easy", "Normal")));
		assertFalse(texts.contains("Endless") || texts.contains("Extreme"));
		int cash = UserGameInfo.money;
		host.tap("Easy");
		assertEquals(0, TDGameEngine.difficultyLevel);
		assertEquals((int) (cash * 1.3f), UserGameInfo.money);
		host.tap("Normal");
		assertEquals(2, TDGameEngine.difficultyLevel);
		assertEquals(cash, UserGameInfo.money);
		host.tap("Easy");
		host.tap("Easy"); // the chosen mode, tapped again, begins
		assertEquals(5, TDGameEngine.status);
		assertTrue(TDGameEngine.isStarted);
		assertEquals(0, TDGameEngine.difficultyLevel);
		assertEquals((int) (cash * 1.3f), UserGameInfo.money);
	}

	/**
	 * A full-version map's row is locked in this lite build; the test begins behind that lock by
	 * clicking the row's own button, which is what the full version's touch would do.
	 */
	public static void openLockedMap(GameHost host, String mapId) {
		SelectMapInfoBoard board = ApplicationEngine.selectMapInfoBoard;
		for (int i = 0; i < board.mapInfos.size; i++) {
			if (board.mapInfos.get(i) != null && mapId.equals(board.mapInfos.get(i).id)) {
				board.levelButtons.get(i).onClick();
			}
		}
		host.run(0.1f);
		assertEquals(mapId, TDGameEngine.mapId);
	}
}
