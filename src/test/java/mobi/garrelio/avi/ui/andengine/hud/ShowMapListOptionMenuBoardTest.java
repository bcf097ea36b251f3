package mobi.garrelio.avi.ui.andengine.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.List;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.engine.ApplicationEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MENU on the map list: its options switch the records shown and hide the maps already passed. */
@RunWith(RobolectricTestRunner.class)
public class ShowMapListOptionMenuBoardTest {
	@Test
	public void menuKeyOnTheMapListSwitchesRecordsAndHidesPassedMaps() throws Exception {
		GameHost host = GameHost.start();
		PlaybackBoardTest.winTutorial(host, () -> {});
		host.key(KeyEvent.KEYCODE_BACK); // the map list
		host.run(2);
		assertTrue(host.texts().contains("Tutorial 1"));
		assertFalse(host.texts().contains("0"));

		host.key(KeyEvent.KEYCODE_MENU);
		host.tap("Show normal records");
		host.key(KeyEvent.KEYCODE_MENU);
		host.run(2);
		// the tutorial's endless record stands where its stars were
		assertTrue(host.texts().contains("0"));

		host.key(KeyEvent.KEYCODE_MENU);
		host.tap("Show all maps");
		assertTrue(host.texts().contains("Show unpassed maps"));
		host.key(KeyEvent.KEYCODE_BACK); // closes the options, stays on the list
		assertEquals(10, ApplicationEngine.applicationStatus);
		host.run(2);
		List<String> texts = host.texts();
		assertFalse(texts.contains("Tutorial 1"));
		assertTrue(texts.contains("Besiege"));
		assertFalse(host.activity().getPreferences(Activity.MODE_PRIVATE).getBoolean("showDefaultModeRecord-config", true));
		assertEquals(2, host.activity().getPreferences(Activity.MODE_PRIVATE).getInt("showMapOption-config", 0));
	}
}
