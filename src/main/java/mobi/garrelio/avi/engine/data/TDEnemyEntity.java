/*
 * Enemy walking a path from an entry to an exit. Each frame onUpdate either takes a life and
 * removes the enemy at the exit, or counts down any stun, applies the grid's speed and HP effects,
 * updates its velocity, distance to exit and animation, and syncs position and layer from the UI.
 * getDamage applies the grid's damage effect and, when HP reaches zero, awards money and score and
 * removes the enemy. Removal also clears the enemy from attack towers' lists and from bullets
 * aiming at it. Saved state is restored in two steps: resumeInfo for values, then
 * resumeRelationshipEntityInfo, which re-adds the enemy and refreshes its UI.
 */
package mobi.garrelio.avi.engine.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.resource.pool.SoundPool;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.TDEnemyUI;
import mobi.garrelio.avi.ui.TDUI;

public class TDEnemyEntity extends TDEntity {

	// --------------------------------------------
	// Attribute
	// --------------------------------------------
	public ArrayList<TDPoint> exits;
	public EnemyDefine enemyDefine;

	/**
	 * Path length minus waypointIndex plus the fraction of the way to the next grid; recomputed
	 * every frame, starting at 100.
	 */
	public float distanceToExit;

	/**
	 * Seconds of stun left; while above zero the velocity is paused and position sync is off. stun
	 * adds to it, so stuns stack.
	 */
	public float stunTime;
	public float showTime;
	public float baseHP;
	/**
	 * Never above baseHP, since getDamage caps it.
	 */
	public float HP;

	public EnemyVelocity velocity;
	public TDEnemyUI enemyUI;

	/**
	 * old coordinate
	 */
	public float oldX = -1;
	public float oldY = -1;
	public float currentRotationAngle;
	public float zoomElapsedSecond;
	public float halfZoomSecond;
	public float currentScale = 1f;

	/**
	 * The enemy counts as at the exit when this reaches the last index of path; calcEnemyPath
	 * resets it to 0.
	 */
	public int waypointIndex;
	public TDPath path;
	public EntryExitPairDefine entryExitPair;
	/**
	 * The layer fields are set in syncPosition from the path's z coordinates.
	 */
	public int layer;
	public int maxLayer;
	public int previousLayer;
	public int lasterLayer;

	{
		distanceToExit = 100;
		needSyncPosition = true;
	}

	// --------------------------------------------
	// Method
	// --------------------------------------------

	public TDEnemyEntity() {
	}

	private boolean checkGetToExit() {
		return waypointIndex == path.getSize() - 1;
	}

	private void calcMoney() {
		UserGameInfo.addMoney(enemyDefine.money);
		UserGameInfo.addScore(enemyDefine.score);
	}

	private void die() {
		calcMoney();
		SoundPool.playExplosionSound();
		removeFromMap();
	}

	/**
	 * The grid's HP effect is a percent of baseHP per second, applied as negative damage with
	 * defence ignored. With baseHP 200, effect 10 and 0.5 seconds, getDamage(-10) heals 10, capped
	 * at baseHP; a negative effect hurts.
	 */
	private void modifyHPByGrid(float elapsedSeconds) {
		int effectHP = TDGameEngine.map.getEffectHP(gridI, gridJ);
		if (effectHP != 0f) {
			getDamage(-baseHP * (effectHP / 100f) * elapsedSeconds, true);
		}
	}

	private void modifyVelocityByGrid() {
		int effectVelocity = TDGameEngine.map.getEffectVelocity(gridI, gridJ);
		velocity.setGridVelocityEffect(effectVelocity);
	}

	@Override
	public void setUI(TDUI ui) {
		this.ui = ui;
		this.enemyUI = (TDEnemyUI) ui;
	}

	/**
	 * Rotation wraps past 180: 170 plus 30 gives 200, stored as -160. The scale runs a zoomSecond
	 * cycle from 1 down to 2/3 at its midpoint and back up to 1; with zoomSecond 2 at 0.5 seconds
	 * it is 0.6667 + 0.5 / 1 / 3 = 0.8333. halfZoomSecond is only set in addEntityToMap, so that
	 * must run first. The UI rotation is set on each call, even without spin.
	 */
	public void animated(float elapsedSeconds) {
		EnemyDefine enemyDefine = this.enemyDefine;
		TDEnemyUI enemyUI = this.enemyUI;
		float rotationAngleSpeed = enemyDefine.rotationAngleSpeed;
		if (rotationAngleSpeed > 0) {
			float currentRotationAngle = this.currentRotationAngle + rotationAngleSpeed
					* elapsedSeconds;
			if (currentRotationAngle > 180) {
				currentRotationAngle = -180 + (currentRotationAngle - 180);
			}
			this.currentRotationAngle = currentRotationAngle;
		}

		float current = enemyDefine.zoomSecond;
		if (current > 0) {
			float zoomElapsedSecond = this.zoomElapsedSecond + elapsedSeconds;
			if (zoomElapsedSecond > current) {
				zoomElapsedSecond = 0;
			}
			this.zoomElapsedSecond = zoomElapsedSecond;
			float halfZoomSecond = this.halfZoomSecond;
			if (zoomElapsedSecond < halfZoomSecond) {
				current = 0.6666667f
						+ ((halfZoomSecond - zoomElapsedSecond) / halfZoomSecond / 3);
				enemyUI.setScale(current);
			} else {
				current = 0.6666667f
						+ ((zoomElapsedSecond - halfZoomSecond) / halfZoomSecond / 3);
				enemyUI.setScale(current);
			}
			this.currentScale = current;
		}

		enemyUI.setRotation(currentRotationAngle);
	}

	/**
	 * Velocity is nested as its own map. previousLayer and lasterLayer are not saved; syncPosition
	 * sets them again on the next change of grid.
	 */
	@Override
	public Map<String, Object> archive() {
		Map<String, Object> frozenDatas = new HashMap<String, Object>();
		frozenDatas.put("enemyDefine", enemyDefine);
		frozenDatas.put("entryExitPair", entryExitPair);
		frozenDatas.put("HP", HP);
		frozenDatas.put("showTime", showTime);
		frozenDatas.put("stunTime", stunTime);
		frozenDatas.put("oldX", oldX);
		frozenDatas.put("oldY", oldY);
		frozenDatas.put("velocity", velocity.archive());

		frozenDatas.put("currentRotationAngle", currentRotationAngle);
		frozenDatas.put("zoomElapsedSecond", zoomElapsedSecond);
		frozenDatas.put("currentScale", currentScale);

		frozenDatas.put("serialId", serialId);
		frozenDatas.put("gridI", gridI);
		frozenDatas.put("gridJ", gridJ);

		frozenDatas.put("centerX", centerX);
		frozenDatas.put("centerY", centerY);

		frozenDatas.put("layer", layer);
		frozenDatas.put("maxLayer", maxLayer);

		return frozenDatas;
	}

	/**
	 * velocity must already exist, because its own resumeInfo fills it in place.
	 */
	@Override
	public void resumeInfo(Map<String, Object> frozenDatas) {
		HP = (Float) frozenDatas.get("HP");
		showTime = (Float) frozenDatas.get("showTime");
		stunTime = (Float) frozenDatas.get("stunTime");
		oldX = (Float) frozenDatas.get("oldX");
		oldY = (Float) frozenDatas.get("oldY");

		currentRotationAngle = (Float) frozenDatas.get("currentRotationAngle");
		zoomElapsedSecond = (Float) frozenDatas.get("zoomElapsedSecond");
		currentScale = (Float) frozenDatas.get("currentScale");

		@SuppressWarnings("unchecked")
		Map<String, Object> velocityData = (Map<String, Object>) frozenDatas
				.get("velocity");
		velocity.resumeInfo(velocityData);

		gridI = (Integer) frozenDatas.get("gridI");
		gridJ = (Integer) frozenDatas.get("gridJ");

		centerX = (Float) frozenDatas.get("centerX");
		centerY = (Float) frozenDatas.get("centerY");

		layer = (Integer) frozenDatas.get("layer");
		maxLayer = (Integer) frozenDatas.get("maxLayer");

		frozenDatas.put("currentRotationAngle", currentRotationAngle);
		frozenDatas.put("zoomElapsedSecond", zoomElapsedSecond);
	}

	/**
	 * addEntityToMap computes a new path from the restored position, so waypointIndex starts at 0
	 * again. Rotation and scale are pushed to the UI afterwards, and the HP bar is redrawn only
	 * for a damaged enemy.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void resumeRelationshipEntityInfo(Map<String, Object> frozenDatas) {
		Map<String, Object> velocityData = (Map<String, Object>) frozenDatas
				.get("velocity");
		velocity.resumeRelationshipInfo(velocityData);
		addEntityToMap();
		enemyUI.setRotation(currentRotationAngle);
		enemyUI.setScale(currentScale);
		// resume HP UI
		if (baseHP > HP) {
			enemyUI.updateHPBar();
		}
	}

	/**
	 * An existing UI is reused. With no path found, the UI path is left unset.
	 */
	@Override
	public void addEntityToMap() {
		if (enemyUI == null) {
			setUI(new TDEnemyUI(this));
		}
		calcEnemyPath();
		enemyUI.addToScene();
		TDGameEngine.map.addEnemy(this);
		halfZoomSecond = enemyDefine.zoomSecond / 2;
	}

	/**
	 * stunTime is clamped to exactly 0 when the stun ends, so the check below and the bullets'
	 * stunTime == 0 test for aiming ahead hold again. Grid speed effects only apply when the enemy
	 * is not stunned.
	 */
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (checkGetToExit()) {
			UserGameInfo.deductLife();
			removeFromMap();
			SoundPool.playReachExitSound();
		} else {
			if (this.stunTime > 0) {
				if (needSyncPosition) {
					needSyncPosition = false;
				}
				this.stunTime -= pSecondsElapsed;
				if (this.stunTime <= 0) {
					this.stunTime = 0;
					this.velocity.isPaused = false;
					this.enemyUI.stopShake();
					if (!needSyncPosition) {
						needSyncPosition = true;
					}
				} else {
					this.enemyUI.shake();
				}
			}
			if (this.stunTime == 0) {
				this.modifyVelocityByGrid();
			}
			velocity.update(pSecondsElapsed);
			modifyHPByGrid(pSecondsElapsed);
			this.distanceToExit = calcDistanceToExit();
			this.animated(pSecondsElapsed);

			this.enemyUI.ui.onUpdate(pSecondsElapsed);

			if (needSyncPosition) {
				syncPosition();
			}
		}
	}

	/**
	 * Towers drop this enemy from both lists by identity, and bullets aiming at it lose their
	 * target, so nothing holds a removed enemy.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void removeEntityFromMap() {
		TDGameEngine.map.removeEnemy(this);

		Array<TDTowerEntity> towers = TDGameEngine.map.towerEntities;
		for (int i = 0, size = towers.size; i < size; i++) {
			TDTowerEntity towerEntity = towers.get(i);
			if (towerEntity instanceof TDAttackTowerEntity) {
				TDAttackTowerEntity attackTowerEntity = (TDAttackTowerEntity) towerEntity;
				attackTowerEntity.attackedEnemies.removeValue(this, true);
				attackTowerEntity.enemiesInAttackRange.removeValue(this, true);
			}
		}

		for (int i = 0, size = TDGameEngine.map.bulletEntities.size; i < size; i++) {
			TDBulletEntity bulletEntity = TDGameEngine.map.bulletEntities
					.get(i);
			if (bulletEntity.targetEnemyEntity == this) {
				bulletEntity.targetEnemyEntity = null;
			}
		}
		enemyUI.removeFromScene();
	}

	/**
	 * Defence takes the grid's damage effect as a percent off: damage 50 with an effect of 20
	 * loses 10, so 40 is dealt. Negative damage heals up to baseHP. Returns true when the enemy
	 * died; die awards money and score, plays a sound and removes it.
	 */
	public boolean getDamage(float damage, boolean ignoreDefense) {
		float defense = ignoreDefense ? 0
				: -damage
						* (TDGameEngine.map.getEffectDamage(gridI, gridJ) / 100f);
		damage = damage + defense;
		this.HP -= damage;
		if (this.HP > this.baseHP) {
			this.HP = this.baseHP;
		}
		boolean isDie = HP <= 0;
		if (isDie) {
			die();
		} else {
			enemyUI.updateHPBar();
		}
		return isDie;
	}

	/**
	 * Counted in waypoints: the distance to the next grid is divided by a grid's diagonal length,
	 * which gives a fraction of a step.
	 */
	public float calcDistanceToExit() {
		// remaining way points plus the part of the way to the next grid
		float distance = (path.length
				- this.waypointIndex + (enemyUI.getDistanceToNextGrid() / GameSceneUtil.gridCatercornerDistance));
		return distance;
	}

	public void calcEnemyPath() {
		TDPath path = TDGameEngine.map.pathFindingUtil
				.findShortestPathToAllExitsForUnit(this);
		waypointIndex = 0;
		this.path = path;
		if (path != null) {
			enemyUI.setPath(this.path);
		}
	}

	/**
	 * Angle of the segment from the current waypoint to the next one; 0 at the last waypoint. path
	 * must be set.
	 */
	public float getAngleOfMoveDirection() {
		TDPath path = this.path;
		int index = waypointIndex;
		int nextIndex = index + 1;
		if (nextIndex < path.length) {
			IntArray xCoords = this.path.xCoords;
			IntArray yCoords = this.path.yCoords;
			return GameSceneUtil.convertDirectionToRotationAngle(GameSceneUtil
					.convertGridCoordToDirection(xCoords.get(index),
							yCoords.get(index), xCoords.get(nextIndex),
							yCoords.get(nextIndex)));
		}
		return 0;
	}

	/**
	 * Null when no path has been found.
	 */
	public Byte getCurrentDirection() {
		TDPath path = this.path;
		if (path != null) {
			return this.path.getDirection(waypointIndex);
		}
		return null;
	}

	public void stun(float time) {
		this.stunTime += time;
		velocity.isPaused = true;
	}

	/**
	 * Copies the UI centre, and only when the grid cell changes scans the path forward from
	 * waypointIndex for that cell. On a match, layer takes the waypoint's z, previousLayer the old
	 * layer and lasterLayer the next waypoint's z; maxLayer is the largest of the three: previous
	 * 0, current 1, next 2 give 2. If the cell is not on the rest of the path, the grid changes
	 * but the layers stay.
	 */
	@Override
	public void syncPosition() {
		TDUI ui = this.ui;
		if (ui == null) {
			return;
		}
		this.centerX = ui.getCenterX();
		this.centerY = ui.getCenterY();
		TDPoint grid = getGridPoint();
		TDPath path = this.path;
		int size = path.length;
		int gridI = grid.x;
		int gridJ = grid.y;
		int count = waypointIndex;
		if (this.gridI != gridI || this.gridJ != gridJ) {
			this.gridI = gridI;
			this.gridJ = gridJ;
			while (count < size) {
				if (path.xCoords.get(count) == gridI
						&& path.yCoords.get(count) == gridJ) {
					previousLayer = layer;
					this.layer = path.zCoords.get(count);
					this.maxLayer = layer;
					int nextIndex = count + 1;
					if (nextIndex < size) {
						lasterLayer = path.zCoords.get(nextIndex);
					}
					int maxLayer = this.maxLayer;
					int previousLayer = this.previousLayer;
					int lasterLayer = this.lasterLayer;
					if (maxLayer < previousLayer) {
						this.maxLayer = previousLayer;
					}
					if (this.maxLayer < lasterLayer) {
						this.maxLayer = lasterLayer;
					}
					return;
				}
				count++;
			}
		}
	}
}
