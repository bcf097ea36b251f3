/*
 * Runs an expanding shock ring centred on the bullet. Each onUpdate grows the radius linearly from
 * the define's initial radius to the tower's range over the define's duration. Each enemy in the
 * ring is damaged at most once, with a chance to be stunned, and is recorded in attackedEnemies.
 * archive saves elapsed time, radius and the hit enemies' serial ids. resumeInfo restores the
 * numbers, and resumeRelationshipEntityInfo resolves the ids back to entities and places the
 * bullet again.
 */
package mobi.garrelio.avi.engine.data;

import com.badlogic.gdx.utils.IdentityMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.ThumpBulletDefine;
import mobi.garrelio.avi.ui.TDThumpBulletUI;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;

import org.anddev.andengine.util.MathUtils;

/***
 * 范围攻击子弹
 */
public class TDThumpBulletEntity extends TDBulletEntity<ThumpBulletDefine, TDThumpBulletUI> {

	/**
	 * Enemies already hit by this ring. They are skipped on later frames, so each enemy takes
	 * damage once per ring.
	 */
	public ArrayList<TDEnemyEntity> attackedEnemies = new ArrayList<TDEnemyEntity>();
	public float secondsElapsed;
	public float radius;

	public TDThumpBulletEntity() {
		super();
		needSyncPosition = false;
	}

	@Override
	public void addEntityToMap() {
		if (this.bulletUI == null) {
			setUI(new TDThumpBulletUI(this));
		} else {
			bulletUI.setShape(AEUIFactory.createBulletUI(this));
		}
		// updateRadius runs after super.addEntityToMap and uses secondsElapsed, so a restored
		// bullet continues from its saved radius.
		super.addEntityToMap();
		this.updateRadius();
	}

	@Override
	public Map<String, Object> archive() {
		Map<String, Object> map = super.archive();
		map.put("secondsElapsed", secondsElapsed);
		map.put("radius", radius);
		ArrayList<TDEnemyEntity> tempAttackedEnemies = this.attackedEnemies;
		int size = tempAttackedEnemies.size();
		// Enemies are saved as serial ids, not objects, and the key is left out when none have
		// been hit.
		if (size > 0) {
			List<Integer> attackedEnemiesList = new ArrayList<Integer>();
			for (int i = 0; i < size; i++) {
				TDEnemyEntity enemyEntity = tempAttackedEnemies.get(i);
				attackedEnemiesList.add(enemyEntity.serialId);
			}
			map.put("attackedEnemies", attackedEnemiesList);
		}
		return map;
	}

	@Override
	public void onUpdate(float deltaTime) {
		super.onUpdate(deltaTime);
		// The radius depends on the tower's range, so the ring ends when its tower is gone.
		if (this.attackTowerEntity == null) {
			removeFromMap();
			return;
		}
		ThumpBulletDefine bulletDefine = this.bulletDefine;
		this.secondsElapsed += deltaTime;
		if (this.secondsElapsed > bulletDefine.duration) {
			this.removeFromMap();
			return;
		}
		this.updateRadius();
		float damage = this.damage;
		int stunPercentage = bulletDefine.stunPercentage;
		ArrayList<TDEnemyEntity> attackedEnemies = this.attackedEnemies;
		IdentityMap<TDEnemyEntity, Float> enemyInRange = getEnemyInRange(this.radius, centerX, centerY);
		if (enemyInRange != null) {
			IdentityMap.Entries<TDEnemyEntity, Float> entries = enemyInRange.entries();
			for (IdentityMap.Entry<TDEnemyEntity, Float> entry : entries) {
				if (entry.key.enemyDefine.isImmunityBullet(bulletDefine)) {
					continue;
				}
				// Enemies that are already stunned are not hit and not recorded, so they can be
				// hit on a later frame once stunTime is back to 0.
				if (!attackedEnemies.contains(entry.key) && entry.key.stunTime == 0) {
					entry.key.getDamage(damage, false);
					// A roll from 1 to stunPercentage stuns the enemy; a roll of 0 never does.
					int random = MathUtils.random(0, 100);
					if (random > 0 && random <= stunPercentage) {
						entry.key.stun(bulletDefine.stunTime);
					}
					attackedEnemies.add(entry.key);
				}
			}
		}
	}

	@Override
	public void removeEntityFromMap() {
		super.removeEntityFromMap();
		secondsElapsed = 0;
		this.attackedEnemies.clear();
	}

	@Override
	public void resumeInfo(Map<String, Object> map) {
		super.resumeInfo(map);
		secondsElapsed = (Float) map.get("secondsElapsed");
		radius = (Float) map.get("radius");
	}

	@Override
	public void resumeRelationshipEntityInfo(Map<String, Object> map) {
		super.resumeRelationshipEntityInfo(map);
		List<Integer> attackedEnemiesList = (List<Integer>) map.get("attackedEnemies");
		if (attackedEnemiesList != null) {
			ArrayList<TDEnemyEntity> attackedEnemies = this.attackedEnemies;
			int size = attackedEnemiesList.size();
			for (int i = 0; i < size; i++) {
				// Ids with no entity in EntityCache are dropped.
				TDEnemyEntity enemyEntity = EntityCache.getEnemy(attackedEnemiesList.get(i));
				if (enemyEntity != null) {
					attackedEnemies.add(enemyEntity);
				}
			}
			map.put("attackedEnemies", attackedEnemiesList);
		}
		// Uses this class's addEntityToMap, which also recomputes the radius from the restored
		// secondsElapsed.
		this.addEntityToMap();
	}

	public void updateRadius() {
		ThumpBulletDefine bulletDefine = this.bulletDefine;
		// Example: initRadius 0.5, a tower range of 3, a duration of 1 and 0.4 s elapsed give 0.5
		// + 0.4 * 2.5 = 1.5 grids, which is then scaled by gridSize.
		this.radius = bulletDefine.initRadius + (this.secondsElapsed / bulletDefine.duration * (attackTowerEntity.getRange(true) - bulletDefine.initRadius));
		this.radius = this.radius * TDGameEngine.gridSize;
		this.bulletUI.updatePosition();
	}
}
