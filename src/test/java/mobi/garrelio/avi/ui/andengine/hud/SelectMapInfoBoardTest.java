package mobi.garrelio.avi.ui.andengine.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu's Start opens the map list; a lite map starts, a full-version map is locked. */
@RunWith(RobolectricTestRunner.class)
public class SelectMapInfoBoardTest {
	@Test
	public void aLiteMapStartsThroughTheLoadingBoardAndALockedMapStartsNothing() throws Exception {
		GameHost host = GameHost.start();
		assertEquals(0, ApplicationEngine.applicationStatus);
		host.tap("Start");
		assertEquals(10, ApplicationEngine.applicationStatus);
		host.run(2); // the rows slide in

		host.tap("Besiege");
		host.run(0.5f);
		assertEquals(10, ApplicationEngine.applicationStatus);
		assertFalse(ApplicationEngine.isLoading);
		assertNull(TDGameEngine.mapId);

		// what each frame shows while the row's release is handled
		final List<String> frames = new ArrayList<String>();
		TDGameEngine.engine.registerUpdateHandler(new IUpdateHandler() {
			public void onUpdate(float seconds) {
				frames.add(TDGameEngine.loadingCameraLayer.isVisible() ? "loading" : TDGameEngine.mapId);
			}

			public void reset() {
			}
		});
		host.tap("Tutorial 1");
		// one frame with the loading board, the next has the map loaded
		assertTrue(frames.indexOf("loading") > 0);
		assertEquals(frames.indexOf("loading") + 1, frames.indexOf("1"));
		assertEquals(50, ApplicationEngine.applicationStatus);
		assertEquals(0, TDGameEngine.status);
		assertTrue(host.screen().contains("MapIntroductionBoard"));
		assertTrue(host.texts().containsAll(Arrays.asList("Tutorial 1", "Tap to continue", " " + UserGameInfo.money)));
	}
}
