/*
 * Builds the game's bullets, enemies and towers. Bullets come from libGDX pools keyed by the class
 * of their define object, so createBullet and freeEntity must be given defines of the same class
 * for an entity to return to its own pool. Enemies and towers are created new each time. Each
 * create method takes an optional serial id and otherwise draws the next value of
 * TDGameEngine.entitySequence.
 */
package mobi.garrelio.avi.engine.util;

import com.badlogic.gdx.utils.Pool;

import java.util.IdentityHashMap;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.EnemyVelocity;
import mobi.garrelio.avi.engine.data.TDArcCoilBulletEntity;
import mobi.garrelio.avi.engine.data.TDAttackTowerEntity;
import mobi.garrelio.avi.engine.data.TDBulletEntity;
import mobi.garrelio.avi.engine.data.TDCannonBulletEntity;
import mobi.garrelio.avi.engine.data.TDEnemyEntity;
import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.data.TDLaserBulletEntity;
import mobi.garrelio.avi.engine.data.TDMapEntry;
import mobi.garrelio.avi.engine.data.TDMissileBulletEntity;
import mobi.garrelio.avi.engine.data.TDThumpBulletEntity;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.data.TDVortexTowerEntity;
import mobi.garrelio.avi.engine.map.data.ArcCoilBulletDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.CannonBulletDefine;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.LaserBulletDefine;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;
import mobi.garrelio.avi.engine.map.data.ThumpBulletDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.ui.TDTowerUI;

public class EntityFactory {
	/**
	 * Keys are Class objects compared by identity, so each entry matches exactly one runtime
	 * class; subclasses of a registered define have no entry.
	 */
	public static IdentityHashMap<Class, Pool> entityPool = new IdentityHashMap<Class, Pool>();

	static {
		// Pool with initial capacity 10 that keeps at most 20 freed objects; obtain makes a new
		// entity when none are free, and frees beyond 20 are dropped.
		Pool<TDCannonBulletEntity> cannonBulletEntityPool = new Pool<TDCannonBulletEntity>(10, 20) {
			@Override
			protected TDCannonBulletEntity newObject() {
				return new TDCannonBulletEntity();
			}
		};
		entityPool.put(CannonBulletDefine.class, cannonBulletEntityPool);

		Pool<TDLaserBulletEntity> laserBulletEntityPool = new Pool<TDLaserBulletEntity>(10, 20) {
			@Override
			protected TDLaserBulletEntity newObject() {
				return new TDLaserBulletEntity();
			}
		};
		entityPool.put(LaserBulletDefine.class, laserBulletEntityPool);

		Pool<TDThumpBulletEntity> thumpBulletEntityPool = new Pool<TDThumpBulletEntity>(10, 20) {
			@Override
			protected TDThumpBulletEntity newObject() {
				return new TDThumpBulletEntity();
			}
		};
		entityPool.put(ThumpBulletDefine.class, thumpBulletEntityPool);

		Pool<TDArcCoilBulletEntity> arcCoilBulletEntityPool = new Pool<TDArcCoilBulletEntity>(10, 20) {
			@Override
			protected TDArcCoilBulletEntity newObject() {
				return new TDArcCoilBulletEntity();
			}
		};
		entityPool.put(ArcCoilBulletDefine.class, arcCoilBulletEntityPool);

		Pool<TDMissileBulletEntity> missileBulletEntityPool = new Pool<TDMissileBulletEntity>(10, 20) {
			@Override
			protected TDMissileBulletEntity newObject() {
				return new TDMissileBulletEntity();
			}
		};
		entityPool.put(MissileBulletDefine.class, missileBulletEntityPool);

	}

	public static TDBulletEntity createBullet(BulletDefine bulletDefine, int newGridI, int newGridJ, float targetGridCenterX, float targetGridCenterY, TDEnemyEntity targetEnemyEntity,
			boolean isUseEnergy, TDAttackTowerEntity fromTowerEntity, Integer serialId) {
		Class clazz = bulletDefine.getClass();
		// get returns null for any define class other than the five registered above.
		TDBulletEntity bulletEntity = (TDBulletEntity) entityPool.get(clazz).obtain();
		// Each field below is written on every obtain, since a pooled entity may still hold values
		// from its previous use.
		bulletEntity.isUseEnergy = isUseEnergy;
		bulletEntity.bulletDefine = bulletDefine;
		bulletEntity.gridI = newGridI;
		bulletEntity.gridJ = newGridJ;
		bulletEntity.centerX = targetGridCenterX;
		bulletEntity.centerY = targetGridCenterY;
		bulletEntity.targetEnemyEntity = targetEnemyEntity;
		bulletEntity.attackTowerEntity = fromTowerEntity;

		// A given id is kept and the sequence is left alone; otherwise the sequence is incremented
		// first, so with entitySequence at 41 the bullet gets 42.
		if (serialId != null) {
			bulletEntity.serialId = serialId;
		} else {
			TDGameEngine.entitySequence++;
			bulletEntity.serialId = TDGameEngine.entitySequence;
		}

		return bulletEntity;
	}

	public static TDEnemyEntity createEnemy(EnemyDefine enemyDefine, EntryExitPairDefine entryExitPair, Integer serialId) {
		TDEnemyEntity enemyEntity = new TDEnemyEntity();

		if (serialId != null) {
			enemyEntity.serialId = serialId;
		} else {
			TDGameEngine.entitySequence++;
			enemyEntity.serialId = TDGameEngine.entitySequence;
		}

		enemyEntity.enemyDefine = enemyDefine;
		enemyEntity.entryExitPair = entryExitPair;

		EnemyVelocity velocity = new EnemyVelocity();
		enemyEntity.velocity = velocity;

		// Speed is the define's baseVelocity scaled by gridSize, e.g. 1.5 with gridSize 40 gives
		// 60; aim speed, current speed and acceleration all start at that value.
		float baseVelocity = (enemyDefine.baseVelocity) * TDGameEngine.gridSize;
		float aimVelocity = baseVelocity;
		float currentVelocity = baseVelocity;
		float acceleration = baseVelocity;
		velocity.baseVelocity = baseVelocity;
		velocity.aimVelocity = aimVelocity;
		velocity.currentVelocity = currentVelocity;
		velocity.acceleration = acceleration;

		float baseHP;
		// Difficulty level 0 gives enemies 70% of their defined HP, e.g. 100 becomes 70; HP starts
		// full at baseHP.
		if (TDGameEngine.difficultyLevel == 0) {
			baseHP = enemyDefine.baseHP * 0.7f;
		} else {
			baseHP = enemyDefine.baseHP;
		}

		enemyEntity.baseHP = baseHP;
		enemyEntity.HP = baseHP;

		// The enemy starts at the centre of the grid cell of the map entry for its entry/exit pair
		// and takes that entry's exits.
		TDMapEntry tdMapEntry = TDGameEngine.map.getTDMapEntry(entryExitPair);
		enemyEntity.centerX = GameSceneUtil.getGridCenterX(tdMapEntry.x, tdMapEntry.y);
		enemyEntity.centerY = GameSceneUtil.getGridCenterY(tdMapEntry.x, tdMapEntry.y);
		enemyEntity.gridI = tdMapEntry.x;
		enemyEntity.gridJ = tdMapEntry.y;
		enemyEntity.exits = tdMapEntry.exits;

		return enemyEntity;
	}

	@SuppressWarnings("unchecked")
	public static TDTowerEntity<TowerDefine<?>, TDTowerUI<?, ?>> createTower(TowerDefine<?> towerDefine, Integer serialId, int newGridI, int newGridJ) {
		TDTowerEntity towerEntity;
		// Any define that is not an AttackTowerDefine becomes a vortex tower.
		if (towerDefine instanceof AttackTowerDefine) {
			towerEntity = new TDAttackTowerEntity();
		} else {
			towerEntity = new TDVortexTowerEntity();
		}
		if (serialId != null) {
			towerEntity.serialId = serialId;
		} else {
			TDGameEngine.entitySequence++;
			towerEntity.serialId = TDGameEngine.entitySequence;
		}
		towerEntity.towerDefine = towerDefine;
		towerEntity.gridI = newGridI;
		towerEntity.gridJ = newGridJ;
		towerEntity.centerX = GameSceneUtil.getGridCenterX(newGridI, newGridJ);
		towerEntity.centerY = GameSceneUtil.getGridCenterY(newGridI, newGridJ);

		return towerEntity;
	}

	/**
	 * bulletDefine must be of the class the entity was obtained with, or the entity goes into
	 * another type's pool.
	 */
	public static void freeEntity(TDEntity entity, BulletDefine bulletDefine) {
		Class clazz = bulletDefine.getClass();
		entityPool.get(clazz).free(entity);
	}

}
