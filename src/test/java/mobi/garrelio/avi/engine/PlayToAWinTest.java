package mobi.garrelio.avi.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.engine.data.TDEnemyEntity;
import mobi.garrelio.avi.engine.data.playback.UserOperationRecordFactory;
import mobi.garrelio.avi.engine.util.MapUtil;
import mobi.garrelio.avi.ui.andengine.hud.PlaybackBoardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The lite tutorial (map 1) played from the main menu to a win, then on to the next level; map 1 starts again. */
@RunWith(RobolectricTestRunner.class)
public class PlayToAWinTest {
	public static File zdefense(String name) {
		return new File(Environment.getExternalStorageDirectory(), "ZDefense/" + name);
	}

	public static Properties properties(String name) throws Exception {
		Properties p = new Properties();
		try (FileReader in = new FileReader(zdefense(name))) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void eightCannonsBeatEveryWaveTheWinIsRecordedAndTheNextLevelStarts() throws Exception {
		GameHost host = GameHost.start();
		boolean[] seen = new boolean[3]; // an enemy walked on, a bullet flew, an enemy was hurt
		PlaybackBoardTest.winTutorial(host, () -> {
			for (TDEnemyEntity enemy : TDGameEngine.map.enemyEntities) {
				seen[0] |= enemy.waypointIndex > 3;
				seen[2] |= enemy.HP < enemy.baseHP;
			}
			seen[1] |= TDGameEngine.map.bulletEntities.size > 0;
		});
		assertArrayEquals(new boolean[] {true, true, true}, seen);
		assertTrue(TDGameEngine.result);
		assertEquals(6, TDGameEngine.map.waves.getCurrentWaveNum());
		assertEquals(10, UserGameInfo.life);
		// Eight cannons raised to their third level cost 8 x (8 + 4 + 8); all forty-two enemies paid:
		// 6 x $1, 8 x $2, 6 x $3, 8 x $4, 6 x $5, 8 x $6.
		assertEquals(70 - 8 * 20 + 6 + 16 + 18 + 32 + 30 + 48, UserGameInfo.money);

		// Normal mode, every life kept: 200 + 3 stars, in the record file and on the map list.
		assertEquals("203", properties("gameRecorden").getProperty("1"));
		assertEquals(203, MapUtil.getMapInfoById("1").star);
		assertEquals("1", properties("gameAttemptRecorden").getProperty("1_2"));
		// The score went to map 1's normal leaderboard: (1000 - (203 - 200)) * 1000000 + 1 attempt;
		// the stand-in refuses it and the game goes on to its win board all the same.
		List<ShadowLog.LogItem> scores = ShadowLog.getLogsForTag("Score");
		assertEquals(1, scores.size());
		assertTrue(scores.get(0).msg, scores.get(0).msg.contains("809906: 997000001 (3 hearts with 1 attempts)"));

		host.run(1.5f);
		assertTrue(host.texts().containsAll(List.of("You win!", "Tap to continue")));
		// Lite: the replay is not saved when the board's buttons show.
		assertEquals(0, zdefense("rep").list().length);
		// What the full version saves then: the mode line, then each tower bought and each upgrade.
		UserOperationRecordFactory.savePlayback(UserGameInfo.userOperationRecords);
		File[] replays = zdefense("rep").listFiles();
		assertEquals(1, replays.length);
		assertTrue(replays[0].getName(), replays[0].getName().startsWith("Tutorial+1_"));
		List<String> lines = Files.readAllLines(replays[0].toPath());
		assertEquals(1 + 8 + 16, lines.size());
		assertEquals("2:1:1:0", lines.get(0));
		assertTrue(lines.get(1), lines.get(1).matches("bt:1:6:7:[0-9.]+:\\d+"));
		assertTrue(lines.get(9), lines.get(9).startsWith("ut:"));

		host.tap("Tap to continue");
		host.run(0.5f);
		assertEquals("16", TDGameEngine.mapId);
		assertEquals(0, TDGameEngine.status);
		assertEquals(160, UserGameInfo.money);
		assertTrue(host.texts().contains("Besiege"));

		// Map 1 starts again from the map list after its win and shows its introduction.
		host.key(KeyEvent.KEYCODE_BACK);
		host.run(2);
		host.tap("Tutorial 1");
		host.run(0.5f);
		assertEquals("1", TDGameEngine.mapId);
		assertEquals(0, TDGameEngine.status);
		assertTrue(host.texts().containsAll(List.of("Tutorial 1", "Tap to continue")));
	}
}
