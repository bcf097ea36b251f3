package mobi.garrelio.avi.ui.andengine.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.List;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.ApplicationEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Options toggle and are kept in the preferences the game reads when it starts again. */
@RunWith(RobolectricTestRunner.class)
public class ConfigMenuBoardTest {
	@Test
	public void optionsToggleAndAreKeptAcrossARestart() throws Exception {
		GameHost host = GameHost.start();
		host.tap("Options");
		assertEquals(20, ApplicationEngine.applicationStatus);
		List<String> texts = host.texts();
		// the notification row is offered to the full version only
		assertFalse(texts.contains("Notification Off") || texts.contains("Notification On"));
		host.tap("Sound On");
		host.tap("Low quality Graphics");
		// on a CPU under 1 GHz the game hides the row and keeps the animation off
		if (!ApplicationEnvironment.lowFrepCpu) {
			host.tap("Menu animation On");
		}
		// what the full version's notification row does
		ApplicationEnvironment.setSupportC2dm(true);
		assertTrue(host.texts().containsAll(Arrays.asList("Sound Off", "High quality Graphics")));
		assertFalse(ApplicationEnvironment.mainMenuAnimation);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, ApplicationEngine.applicationStatus);

		// The activity goes away and a new one starts; a new process would begin with the
		// fields' first values, so the game has only its preferences to go by.
		host.game.pause().stop();
		ApplicationEnvironment.sound = true;
		ApplicationEnvironment.intenseGraphicsEffect = true;
		ApplicationEnvironment.mainMenuAnimation = true;
		ApplicationEnvironment.supportC2dm = false;
		host.game = Robolectric.buildActivity(GameSceneActivity.class, host.game.getIntent()).setup();
		host.run(0.5f);

		assertFalse(ApplicationEnvironment.sound);
		assertFalse(ApplicationEnvironment.intenseGraphicsEffect);
		assertFalse(ApplicationEnvironment.mainMenuAnimation);
		assertTrue(ApplicationEnvironment.supportC2dm);
		SharedPreferences preferences = host.activity().getPreferences(Activity.MODE_PRIVATE);
		assertFalse(preferences.getBoolean("sound-config", true));
		assertFalse(preferences.getBoolean("graphics-config", true));
		assertFalse(preferences.getBoolean("mainMenuAnimation-config", true));
		host.tap("Options");
		assertTrue(host.texts().containsAll(Arrays.asList("Sound Off", "High quality Graphics")));
	}
}
