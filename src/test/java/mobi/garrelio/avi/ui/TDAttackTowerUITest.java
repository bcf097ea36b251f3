package mobi.garrelio.avi.ui;

import static mobi.garrelio.avi.ui.andengine.hud.TowerButtonTest.build;
import static mobi.garrelio.avi.ui.andengine.hud.TowerButtonTest.cell;
import static mobi.garrelio.avi.ui.andengine.hud.TowerButtonTest.tower;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDAttackTowerEntity;
import mobi.garrelio.avi.ui.andengine.hud.MapIntroductionBoardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An attack tower whose level allows it keeps its firing direction once double-tapped. */
@RunWith(RobolectricTestRunner.class)
public class TDAttackTowerUITest {
	@Test
	public void aLaserDoubleTappedKeepsItsFiringDirection() throws Exception {
		GameHost host = GameHost.start();
		host.tap("Start");
		host.run(2);
		MapIntroductionBoardTest.openLockedMap(host, "16");
		host.tap("Tap to continue");
		assertTrue(TDGameEngine.isStarted);
		build(host, "$18", 2, 12);
		TDAttackTowerEntity laser = (TDAttackTowerEntity) tower(2, 12);
		float[] at = cell(2, 12);
		host.touch(at[0], at[1]);
		host.touch(366, 750); // upgrade
		host.touch(366, 750); // and the next one, queued
		host.run(3.2f);
		assertEquals(2, laser.level); // from its third level on, a laser's direction can be fixed

		host.touch(at[0], at[1]);
		assertFalse(laser.isFixAttackDirection);
		host.touch(at[0], at[1]);
		assertTrue(laser.isFixAttackDirection);
	}
}
