package mobi.garrelio.avi.ui.andengine.hud;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** For a returning player: a map won in normal offers endless and extreme, with extreme's cash - and +. */
@RunWith(RobolectricTestRunner.class)
public class MapIntroductionBoardRecordTest {
	@Test
	public void aMapWonInNormalOffersExtremeWithItsCashAndEndless() throws Exception {
		// the player's SD card holds a normal-mode win of map 16 with three stars
		File record = new File(Environment.getExternalStorageDirectory(), "ZDefense/gameRecorden");
		record.getParentFile().mkdirs();
		Files.write(record.toPath(), "16=203\n".getBytes());
		GameHost host = GameHost.start();
		host.tap("Start");
		host.run(2);
		MapIntroductionBoardTest.openLockedMap(host, "16");
		List<String> texts = host.texts();
		assertTrue(texts.containsAll(asList("Endless", "Normal", "Extreme")));
		assertFalse(texts.contains("Easy"));
		int cash = UserGameInfo.money;
		int lives = UserGameInfo.life;

		host.tap("Extreme");
		assertEquals(4, TDGameEngine.difficultyLevel);
		assertEquals(1, UserGameInfo.life);
		assertEquals(cash - 1, UserGameInfo.money);
		host.tap("+"); // already the most extreme allows
		assertEquals(cash - 1, UserGameInfo.money);
		host.tap("-");
		assertEquals(cash - 2, UserGameInfo.extremeMoney);
		assertEquals(cash - 2, UserGameInfo.money);
		host.tap("+");
		assertEquals(cash - 1, UserGameInfo.money);
		// Held 2.2 s, "-" takes 1 as 1.5 s pass and 2 as 2 s pass, then 1 for the release.
		float[] minus = host.where("-");
		host.down(minus[0], minus[1]);
		host.run(2.2f);
		host.up(minus[0], minus[1]);
		assertEquals(cash - 5, UserGameInfo.extremeMoney);

		host.tap("Endless");
		assertEquals(6, TDGameEngine.difficultyLevel);
		assertEquals(lives, UserGameInfo.life);
		assertEquals(cash, UserGameInfo.money);
		host.tap("Endless");
		assertEquals(5, TDGameEngine.status);
		assertTrue(TDGameEngine.isStarted);
		assertEquals(6, TDGameEngine.difficultyLevel);
	}
}
