package mobi.garrelio.avi.ui.andengine.hud;

import static mobi.garrelio.avi.ui.andengine.hud.TowerButtonTest.build;
import static mobi.garrelio.avi.ui.andengine.hud.TowerButtonTest.cell;
import static mobi.garrelio.avi.ui.andengine.hud.TowerButtonTest.tower;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.GameSceneActivityTest;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.data.TDTowerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tower touched on the map shows its details in the bottom bar; it is upgraded there, then sold. */
@RunWith(RobolectricTestRunner.class)
public class TowerDetailBoardTest {
	@Test
	public void aTowerIsInspectedUpgradedAndSold() throws Exception {
		GameHost host = GameHost.start();
		GameSceneActivityTest.playTutorial(host);
		build(host, "$8", 4, 10);
		TDTowerEntity tower = tower(4, 10);
		host.touch(cell(4, 10)[0], cell(4, 10)[1]);
		assertTrue(host.texts().stream().anyMatch(text -> text.startsWith("Cannon Tower    Level 1\n")));

		int money = UserGameInfo.money;
		host.touch(366, 750); // the upgrade icon, right of the middle
		assertEquals(money - 4, UserGameInfo.money);
		assertTrue(tower.isUpgrading);
		host.run(1.1f); // the second level takes a second
		assertEquals(1, tower.level);
		assertTrue(host.texts().stream().anyMatch(text -> text.startsWith("Cannon Tower    Level 2\n")));

		host.touch(446, 750); // the sell icon, at the right
		assertEquals(money - 4 + 6, UserGameInfo.money); // the second level sells for 6
		assertNull(tower(4, 10));
		assertEquals(1, TDGameEngine.undersideInfoBoard.showStatus); // the bar shows the towers again
	}
}
