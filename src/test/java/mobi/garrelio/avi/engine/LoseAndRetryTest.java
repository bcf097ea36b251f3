package mobi.garrelio.avi.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.List;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.engine.util.EasyModeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lite tutorial (map 1) lost with no tower built, retried, and after five losses retried in easy mode. */
@RunWith(RobolectricTestRunner.class)
public class LoseAndRetryTest {
	/** From the map's introduction, through its tutorial picture, into play; then no tower until the lives run out. */
	static void playToALoss(GameHost host) {
		assertEquals(0, TDGameEngine.status);
		host.key(KeyEvent.KEYCODE_MENU);
		host.touch(240, 400);
		assertTrue(TDGameEngine.isStarted);
		assertTrue(host.runUntil(300, () -> TDGameEngine.status == 10));
		assertFalse(TDGameEngine.result);
		assertEquals(0, UserGameInfo.life);
		host.run(1.5f);
	}

	@Test
	public void fiveLossesRetriedByTapAndMenuThenEasyModeIsOffered() throws Exception {
		GameHost host = GameHost.start();
		host.tap("Start");
		host.run(1f);
		host.tap("Tutorial 1");
		host.run(1f);
		for (int loss = 1; loss <= 5; loss++) {
			playToALoss(host);
			// Ten lives: the six of wave 1 and four of wave 2 reached the exit.
			assertEquals(2, TDGameEngine.map.waves.getCurrentWaveNum());
			assertEquals(loss, EasyModeUtil.gameRecords.get("1").size());
			assertEquals(String.valueOf(loss), PlayToAWinTest.properties("gameAttemptRecorden").getProperty("1_2"));
			List<String> texts = host.texts();
			assertTrue(texts.containsAll(List.of("You lose", "Tap to continue")));
			assertEquals(loss == 5, texts.contains("Easy mode"));
			if (loss == 5) {
				break;
			}
			if (loss % 2 == 1) {
				host.tap("Tap to continue");
			} else {
				host.key(KeyEvent.KEYCODE_MENU);
			}
			host.run(0.5f);
			assertEquals("1", TDGameEngine.mapId);
			assertEquals(2, TDGameEngine.difficultyLevel);
			assertEquals(70, UserGameInfo.money);
			assertEquals(10, UserGameInfo.life);
		}
		assertNull(PlayToAWinTest.properties("gameRecorden").getProperty("1"));

		host.tap("Easy mode");
		host.run(0.5f);
		assertEquals(0, TDGameEngine.status);
		assertEquals(0, TDGameEngine.difficultyLevel);
		assertEquals(91, UserGameInfo.money); // 70 * 1.3
		host.key(KeyEvent.KEYCODE_MENU);
		host.touch(240, 400);
		// Enemies come with 70% of their health: 60 -> 42.
		assertTrue(host.runUntil(40, () -> TDGameEngine.map.enemyEntities.size > 0));
		assertEquals(42f, TDGameEngine.map.enemyEntities.get(0).baseHP, 0.01f);
	}
}
