package mobi.garrelio.avi.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.PlayToAWinTest;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Scores and stars, money and lives per mode: games of map 16 (10 lives, $160; the lite build's
 * next level after map 1) in each mode, ended through the game's own end of play. One record per
 * map keeps the best code of easy (1-3), normal (200 + stars) and extreme (10000 - cash); endless
 * keeps its best wave apart. Each mode but easy has its leaderboard (the stand-in refuses scores).
 */
@RunWith(RobolectricTestRunner.class)
public class GameResultRulesTest {
	static GameHost host;

	/** A new running game of map 16 in that mode (and extreme cash), with the lives and waves it ends on. */
	static void play(int difficulty, Integer cash, int lives, int waves) {
		TDGameEngine.stopGame();
		TDGameEngine.startGame("16", null, difficulty, null, cash);
		TDGameEngine.switchNextStatusFromIntroductionStatus();
		assertTrue(TDGameEngine.isStarted);
		UserGameInfo.life = lives;
		TDGameEngine.map.waves.showWaveTotal = waves;
	}

	static String record(String key) throws Exception {
		return PlayToAWinTest.properties("gameRecorden").getProperty(key);
	}

	static String lastScore() {
		List<ShadowLog.LogItem> scores = ShadowLog.getLogsForTag("Score");
		return scores.isEmpty() ? "" : scores.get(scores.size() - 1).msg;
	}

	@Test
	public void eachModeScoresByItsOwnRuleAndOnlyABetterCodeIsKept() throws Exception {
		host = GameHost.start();
		ApplicationEngine.clearShowUI();
		ApplicationEngine.startGame("16");

		play(0, null, 10, 3);
		assertEquals(208, UserGameInfo.money); // easy: 1.3 x the cash
		TDGameEngine.switchRunningStatusToEndStatus(true);
		assertEquals("3", record("16")); // every life kept: 3
		assertEquals("", lastScore()); // easy games go to no leaderboard

		play(2, null, 6, 3);
		TDGameEngine.switchRunningStatusToEndStatus(true);
		assertEquals("202", record("16")); // 6 of 10 lives is two thirds: 2 stars
		assertTrue(lastScore(), lastScore().endsWith("816396: 998000001 (2 hearts with 1 attempts)"));
		play(2, null, 5, 3);
		TDGameEngine.switchRunningStatusToEndStatus(true);
		assertEquals("202", record("16")); // 1 star does not replace 2
		assertTrue(lastScore(), lastScore().endsWith("816396: 999000002 (1 hearts with 2 attempts)"));

		// Extreme: one life and the chosen cash, between 1 and the map's cash less 1.
		play(4, 50, 1, 3);
		assertEquals(50, UserGameInfo.money);
		UserGameInfo.increaseMoneyOnExtremeMode(110);
		assertEquals(50, UserGameInfo.money);
		UserGameInfo.decreaseMoneyOnExtremeMode(50);
		assertEquals(50, UserGameInfo.money);
		TDGameEngine.switchRunningStatusToEndStatus(true);
		assertEquals("9950", record("16"));
		assertEquals(9950, MapUtil.getMapInfoById("16").star);
		assertTrue(lastScore(), lastScore().endsWith("816406: 50000001 (50 cash with 1 attempts)"));
		assertEquals("1", PlayToAWinTest.properties("gameAttemptRecorden").getProperty("16_4_50"));
		play(4, 50, 1, 1);
		UserGameInfo.deductLife(); // its one life lost: a loss
		assertEquals(10, TDGameEngine.status);
		assertFalse(TDGameEngine.result);

		// Endless: the game ends when the lives run out; beyond the best wave so far that is a win.
		play(6, null, 1, 4);
		UserGameInfo.deductLife();
		assertTrue(host.texts().contains("4 waves held"));
		assertTrue(lastScore(), lastScore().endsWith("897047: 999997000 (Wave 4)"));
		assertEquals("4", record("16-el"));
		assertEquals(4, MapUtil.getMapInfoById("16").endLessWaves);
		play(6, null, 1, 3);
		UserGameInfo.deductLife();
		host.run(1.5f);
		assertTrue(host.texts().contains("You lose"));
		assertEquals("4", record("16-el"));
		assertEquals("9950", record("16"));
		assertEquals("2", PlayToAWinTest.properties("gameAttemptRecorden").getProperty("16_6"));
	}
}
