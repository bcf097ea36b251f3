package mobi.garrelio.avi.ui.andengine.entity;

import static org.junit.Assert.assertEquals;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.GameSceneActivityTest;
import mobi.garrelio.avi.engine.TDGameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hourglass at the left of the bottom bar calls the next wave before its time. */
@RunWith(RobolectricTestRunner.class)
public class RotunditySandglassTest {
	@Test
	public void theHourglassCallsTheNextWaveEarly() throws Exception {
		GameHost host = GameHost.start();
		GameSceneActivityTest.playTutorial(host);
		host.run(7); // past a quarter of the 25 s between waves
		assertEquals(0, TDGameEngine.map.waves.getCurrentWaveNum());
		host.touch(150, 750);
		assertEquals(1, TDGameEngine.map.waves.getCurrentWaveNum());
	}
}
