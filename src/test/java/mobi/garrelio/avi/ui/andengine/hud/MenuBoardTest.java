/*
 * Plays the tutorial map and works its pause menu in one session, so each step starts from the
 * state the last one left: Resume, then Restart, then Quit, each opened with the MENU key. The
 * attempt count kept under "1_2" in GameAttemptRecordUtil.p goes from 1 after Restart to 2 after
 * Quit.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.GameSceneActivityTest;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.ui.andengine.util.GameAttemptRecordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause menu: Resume goes on, Restart reloads the map, Quit leaves for the map list; both count an attempt. */
@RunWith(RobolectricTestRunner.class)
public class MenuBoardTest {
	@Test
	public void resumeRestartAndQuit() throws Exception {
		GameHost host = GameHost.start();
		GameSceneActivityTest.playTutorial(host);
		host.run(1);
		host.key(KeyEvent.KEYCODE_MENU);
		host.tap("Resume");
		assertTrue(TDGameEngine.isStarted);

		host.key(KeyEvent.KEYCODE_MENU);
		host.tap("Restart");
		host.run(0.1f);
		assertEquals(50, ApplicationEngine.applicationStatus);
		assertEquals(0, TDGameEngine.status);
		// A delta of 0 requires the elapsed game time to be exactly zero after the reload.
		assertEquals(0, TDGameEngine.gameSecondsElapsedTotal, 0);
		assertEquals("1", GameAttemptRecordUtil.p.get("1_2"));

		host.key(KeyEvent.KEYCODE_MENU);
		host.key(KeyEvent.KEYCODE_MENU);
		host.run(1);
		host.key(KeyEvent.KEYCODE_MENU);
		host.tap("Quit");
		assertEquals(10, ApplicationEngine.applicationStatus);
		assertEquals("2", GameAttemptRecordUtil.p.get("1_2"));
		// quitting keeps no saved game
		ApplicationEngine.checkIsHasArchive();
		// checkIsHasArchive refreshes isHasArchive before it is read.
		assertFalse(ApplicationEngine.isHasArchive);
	}
}
