package mobi.garrelio.avi.ui.andengine.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.GameSceneActivityTest;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tower dragged from the bottom bar to a cell is bought and stands, unless it would block every path or money is short. */
@RunWith(RobolectricTestRunner.class)
public class TowerButtonTest {
	@Test
	public void aTowerDraggedToACellStandsUnlessItBlocksEveryPathOrMoneyIsShort() throws Exception {
		GameHost host = GameHost.start();
		GameSceneActivityTest.playTutorial(host);
		int money = UserGameInfo.money;
		build(host, "$8", 4, 10);
		assertNotNull(tower(4, 10));
		assertEquals(money - 8, UserGameInfo.money);

		// the entry (7,4) opens onto three cells: a tower on the third would shut it
		build(host, "$8", 6, 4);
		build(host, "$8", 7, 5);
		assertNotNull(tower(6, 4));
		assertNotNull(tower(7, 5));
		money = UserGameInfo.money;
		build(host, "$8", 8, 5);
		assertNull(tower(8, 5));
		assertEquals(money, UserGameInfo.money);

		for (int x = 1; UserGameInfo.money >= 8 && x < 8; x++) {
			build(host, "$8", x, 12);
		}
		money = UserGameInfo.money;
		assertTrue(money < 8);
		int towers = TDGameEngine.map.towerEntities.size;
		build(host, "$8", 10, 12);
		assertNull(tower(10, 12));
		assertEquals(towers, TDGameEngine.map.towerEntities.size);
		assertEquals(money, UserGameInfo.money);
	}

	/** The middle of a map cell, in camera units. */
	public static float[] cell(int x, int y) {
		return new float[] {GameSceneUtil.getGridCenterX(x, y), GameSceneUtil.getGridCenterY(x, y)};
	}

	/** Drags the tower with that price from the bottom bar; the game holds it 70 units above the finger. */
	public static void build(GameHost host, String price, int x, int y) {
		float[] from = host.where(price);
		host.drag(from[0], from[1], cell(x, y)[0], cell(x, y)[1] + 70);
	}

	public static TDTowerEntity tower(int x, int y) {
		for (TDTowerEntity tower : TDGameEngine.map.towerEntities) {
			if (tower.gridI == x && tower.gridJ == y) {
				return tower;
			}
		}
		return null;
	}
}
