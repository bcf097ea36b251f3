package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.TDGameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game screen's keys and what it keeps of a game: MENU pauses and resumes, BACK while paused
 * resumes, BACK during play saves and goes back one screen, the main menu continues the saved game,
 * and an interruption of the activity saves the game and continues it when the activity returns.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSceneActivityTest {
	@Test
	public void keysPauseSaveAndGoBackAndASavedGameContinues() throws Exception {
		GameHost host = GameHost.start();
		playTutorial(host);
		host.run(2);

		host.key(KeyEvent.KEYCODE_MENU);
		assertFalse(TDGameEngine.isStarted);
		assertTrue(host.texts().contains("Resume"));
		host.key(KeyEvent.KEYCODE_MENU);
		assertTrue(TDGameEngine.isStarted);
		host.key(KeyEvent.KEYCODE_MENU);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(TDGameEngine.isStarted);
		assertEquals(50, ApplicationEngine.applicationStatus);

		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(10, ApplicationEngine.applicationStatus);
		assertTrue(hasArchive());
		float played = TDGameEngine.gameSecondsElapsedTotal;
		assertTrue(played > 1);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, ApplicationEngine.applicationStatus);

		host.tap("Continue");
		host.run(0.1f);
		assertEquals(50, ApplicationEngine.applicationStatus);
		assertEquals("1", TDGameEngine.mapId);
		// the saved game opens paused where it was left, and its archive is used up
		assertEquals(5, TDGameEngine.status);
		assertFalse(TDGameEngine.isStarted);
		assertEquals(played, TDGameEngine.gameSecondsElapsedTotal, 0);
		assertFalse(hasArchive());

		host.key(KeyEvent.KEYCODE_MENU);
		host.run(1);
		host.game.pause();
		assertTrue(hasArchive());
		played = TDGameEngine.gameSecondsElapsedTotal;
		host.game.resume();
		host.run(0.1f);
		assertEquals(5, TDGameEngine.status);
		assertFalse(TDGameEngine.isStarted);
		assertEquals(played, TDGameEngine.gameSecondsElapsedTotal, 0);
		assertTrue(host.texts().contains("Resume"));
	}

	private static boolean hasArchive() {
		ApplicationEngine.checkIsHasArchive();
		return ApplicationEngine.isHasArchive;
	}

	/** From the main menu: Start, the tutorial map, past its introduction and tutorial with MENU; it runs. */
	public static void playTutorial(GameHost host) {
		host.tap("Start");
		host.run(2); // the rows slide in
		host.tap("Tutorial 1");
		host.run(0.1f);
		host.key(KeyEvent.KEYCODE_MENU);
		host.key(KeyEvent.KEYCODE_MENU);
		assertEquals(5, TDGameEngine.status);
		assertTrue(TDGameEngine.isStarted);
	}
}
