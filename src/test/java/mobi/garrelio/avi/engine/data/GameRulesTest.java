package mobi.garrelio.avi.engine.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.data.playback.ClickWaveSandglassUserOperationRecord;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.VortexTowerDefine;
import mobi.garrelio.avi.engine.map.data.VortexTowerLevel;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.engine.util.EntityFactory;
import mobi.garrelio.avi.ui.andengine.hud.TowerButtonTest;
import mobi.garrelio.avi.ui.andengine.util.WavesGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules play rests on: wave timing, damage, slowing and path blocking, on map 16 (the lite
 * build's next level after map 1: entries (3,3) and (11,17), exit (7,10), waves every 20 s, all
 * five towers). Enemies from (3,3) walk (3,4), (3,5), (3,6), (4,7), ... at one cell a second.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	static GameHost host;
	TDMap map;

	@Before
	public void playMap16() throws Exception {
		if (host == null) {
			host = GameHost.start();
		} else { // Robolectric empties the main looper after each test: the frames start again.
			TDGameEngine.engine.stop();
			TDGameEngine.engine.start();
		}
		ApplicationEngine.clearShowUI();
		ApplicationEngine.startGame("16");
		TDGameEngine.switchNextStatusFromIntroductionStatus();
		assertTrue(TDGameEngine.isStarted);
		map = TDGameEngine.map;
	}

	static TDTowerEntity build(String name, int x, int y) {
		for (TowerDefine tower : TDGameEngine.mapDefine.towers) {
			if (tower.name.equals(name)) {
				TDTowerEntity entity = EntityFactory.createTower(tower, null, x, y);
				entity.addToMap();
				return entity;
			}
		}
		throw new AssertionError(name);
	}

	/** An enemy of wave 1 (or another kind) put on the entry (3,3). */
	static TDEnemyEntity enemy(EnemyDefine define) {
		if (define == null) {
			define = TDGameEngine.mapDefine.waves.get(0).groupEnemy.get(0).enemy;
		}
		TDEnemyEntity enemy = EntityFactory.createEnemy(define, TDGameEngine.mapDefine.entryExitPairs.get(0), null);
		enemy.addToMap();
		return enemy;
	}

	@Test
	public void aWaveComesAfterTheWaitOrOnAClickPastAQuarterOfIt() {
		Waves waves = map.waves;
		host.run(4.5f);
		waves.showNextWaveOnClick();
		host.run(1f);
		// A click before 20 / 4 s is dropped, not kept for later.
		assertEquals(0, waves.getCurrentWaveNum());
		assertTrue(UserGameInfo.userOperationRecords.isEmpty());
		waves.showNextWaveOnClick();
		host.run(0.05f);
		assertEquals(1, waves.getCurrentWaveNum());
		assertTrue(UserGameInfo.userOperationRecords.get(0) instanceof ClickWaveSandglassUserOperationRecord);
		// The next wave waits the whole time again from the click.
		host.run(19.5f);
		assertEquals(1, waves.getCurrentWaveNum());
		host.run(1f);
		assertEquals(2, waves.getCurrentWaveNum());
	}

	@Test
	public void cannonsHitForTheirDamageLeaveTheCannonProofAloneAndAKillPays() {
		build("Cannon Tower", 2, 5);
		build("Cannon Tower", 4, 5);
		TDEnemyEntity chomper = enemy(EnemyDefine.chomper);
		TDEnemyEntity proof = enemy(EnemyDefine.immunity1);
		int money = UserGameInfo.money;
		assertTrue(host.runUntil(3, () -> chomper.HP < chomper.baseHP));
		assertEquals(50 - 10, chomper.HP, 0.01f);
		assertTrue(host.runUntil(5, () -> !map.enemyEntities.contains(chomper, true)));
		assertEquals(money + 1, UserGameInfo.money);
		assertTrue(map.enemyEntities.contains(proof, true));
		assertEquals(proof.baseHP, proof.HP, 0f);
	}

	@Test
	public void aSlowTowerSlowsAtOnceEffectsMultiplyAndSpeedComesBackGradually() {
		build("Slow Tower", 4, 5);
		TDEnemyEntity chomper = enemy(null);
		TDEnemyEntity proof = enemy(EnemyDefine.immunity4);
		EnemyVelocity velocity = chomper.velocity;
		float base = velocity.baseVelocity;
		assertTrue(host.runUntil(3, () -> !velocity.bulletVelocityEffectList.isEmpty()));
		host.run(0.05f);
		assertEquals(0.8f * base, velocity.currentVelocity, 0.01f); // a 20 % coil
		assertEquals(base, proof.velocity.currentVelocity, 0f);
		// The coil lasts 0.5 s; then the enemy speeds up again at its acceleration.
		assertTrue(host.runUntil(1, () -> velocity.bulletVelocityEffectList.isEmpty()));
		host.run(0.016f);
		assertTrue(velocity.currentVelocity < base);
		host.run(0.3f);
		assertEquals(base, velocity.currentVelocity, 0f);

		// Ground and coils multiply: -20 % ground and two 30 % coils leave 0.8 * 0.7 * 0.7; never below 10 %.
		EnemyVelocity slowed = new EnemyVelocity();
		slowed.baseVelocity = 100;
		slowed.setGridVelocityEffect(-20);
		for (int i = 0; i < 2; i++) {
			TDArcCoilBulletEntity coil = new TDArcCoilBulletEntity();
			coil.damage = 30;
			slowed.setBulletVelocityEffect(coil);
		}
		assertEquals(39.2f, slowed.getCurrentVelocity(), 0.01f);
		slowed.setGridVelocityEffect(-90);
		assertEquals(10f, slowed.getCurrentVelocity(), 0.01f);
	}

	@Test
	public void noTowerShutsTheExitStandsOnAnEnemyOrOnAnotherTower() {
		int[][] around = map.mapType.OFFSETS;
		TDTowerEntity first = build("Cannon Tower", 7 + around[0][0], 10 + around[0][1]);
		for (int i = 1; i < 5; i++) {
			build("Cannon Tower", 7 + around[i][0], 10 + around[i][1]);
		}
		int lastX = 7 + around[5][0], lastY = 10 + around[5][1];
		assertFalse(map.canPutTower(lastX, lastY));
		assertFalse(map.canPutTower(first.gridI, first.gridJ));
		first.sellTower();
		assertTrue(map.canPutTower(lastX, lastY));

		TDEnemyEntity chomper = enemy(null);
		assertTrue(host.runUntil(2, () -> chomper.gridJ > 3));
		assertFalse(map.canPutTower(chomper.gridI, chomper.gridJ));
		// A tower put on its way turns the walking enemy aside.
		int ahead = chomper.waypointIndex + 2, x = chomper.path.xCoords.get(ahead), y = chomper.path.yCoords.get(ahead);
		build("Cannon Tower", x, y);
		assertFalse(chomper.path.toString(), chomper.path.toString().contains("(" + x + "," + y + ")"));
	}

	@Test
	public void aStunEndsWhenItsTimeRunsOutExactly() {
		TDEnemyEntity chomper = enemy(null);
		chomper.stun(0.5f);
		chomper.onUpdate(0.25f);
		chomper.onUpdate(0.25f);
		assertFalse(chomper.velocity.isPaused);
	}

	/** A tower kind of a map's own, not in the bottom bar: a vortex tower put on the map. */
	@Test
	public void aVortexTowerTouchedKeepsTheTowerBarAndLeavesTheVortexListWhenSold() {
		build("Cannon Tower", 2, 5); // the vortex tower's serial id is then past the vortex list's end
		VortexTowerDefine vortex = new VortexTowerDefine();
		vortex.name = "Vortex Tower";
		vortex.id = "6";
		vortex.texture = new TextureDefine("tower", 0, 0);
		vortex.towerLevel = new ArrayList<VortexTowerLevel>();
		vortex.towerLevel.add(new VortexTowerLevel(2, 3, 0, 10, vortex.texture, 20, 1, 5));
		TDTowerEntity tower = EntityFactory.createTower(vortex, null, 4, 5);
		tower.addToMap();
		float[] at = TowerButtonTest.cell(4, 5);
		host.touch(at[0], at[1]);
		assertEquals(1, TDGameEngine.undersideInfoBoard.showStatus);
		tower.sellTower();
		assertEquals(0, map.vorterTowerUnits.size);
	}

	/**
	 * Endless rounds scale copies of the map's waves and leave its own enemies as they were; a
	 * map whose pairs follow no rotation gets its rounds too; and waves with no enemy met twice
	 * keep the base health factors.
	 */
	@Test
	public void endlessRoundsAreScaledCopiesOfTheWaves() {
		EnemyDefine first = TDGameEngine.mapDefine.waves.get(0).groupEnemy.get(0).enemy;
		int hp = first.baseHP;
		WaveDefine.initFactorOfGenerateNextWaves(TDGameEngine.mapDefine);
		WaveDefine copy = map.waves.getWaveDefine(map.waves.defineWaveTotal + 3); // after three extra waves
		assertEquals(hp, first.baseHP);
		assertTrue(copy.groupEnemy.get(0).enemy.baseHP > hp);

		TDGameEngine.mapDefine.waves.get(1).groupEnemy.get(0).entryExitPair = new EntryExitPairDefine(1);
		assertEquals(WaveDefine.LoopEntryExitPairMode.MANUAL, WaveDefine.getLoopEntryExitPairMode(TDGameEngine.mapDefine));
		// No extra lines then: the next round starts with the copy of the first wave.
		WaveDefine next = map.waves.getWaveDefine(map.waves.defineWaveTotal + map.waves.extraWaveTotal);
		assertEquals(first.name, next.groupEnemy.get(0).enemy.name);

		assertArrayEquals(new float[] { 1, 0 },
				WaveDefine.getHealthFactor(WavesGenerator.parse("1:chomper*10\n2:spinner*5\n", 1)), 0);
	}
}
