/*
 * Bullet entity that flies from an attack tower toward a target enemy. It also finds enemies near
 * a point, detects hits and saves and restores its state. addEntityToMap registers the bullet with
 * the map, works out its damage and shows its UI; subclasses then call calculateVelocity to aim,
 * and hitEnemy or isNotInMapRange each frame to decide when to remove themselves. Restoring is
 * two-step: resumeInfo reads plain values, then resumeRelationshipEntityInfo turns the saved
 * serial ids back into tower and enemy references through EntityCache. removeEntityFromMap clears
 * the references and hands the entity and its define to EntityFactory.freeEntity.
 */
package mobi.garrelio.avi.engine.data;

import android.util.FloatMath;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IdentityMap;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.util.EntityFactory;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.TDBulletUI;
import mobi.garrelio.avi.ui.TDUI;
import mobi.garrelio.avi.ui.andengine.effects.SplashingEffect;
import mobi.garrelio.avi.ui.andengine.effects.SplashingEffectPool;

import org.anddev.andengine.util.MathUtils;

/**
 * Generic over the bullet definition T and the bullet UI G, so subclasses get typed access to both
 * through bulletDefine and bulletUI.
 */
public class TDBulletEntity<T extends BulletDefine, G extends TDBulletUI<?>> extends
		TDEntity {

	// --------------------------------------------
	// Attribute
	// --------------------------------------------
	public TDAttackTowerEntity attackTowerEntity;
	/**
	 * TDEnemyEntity.removeEntityFromMap sets this to null when that enemy leaves the map, so it
	 * can become null mid-flight; calculateVelocity and hitEnemy then return false and null.
	 */
	public TDEnemyEntity targetEnemyEntity;
	public float lastTargetEnemyCenterX;
	public float lastTargetEnemyCenterY;
	/**
	 * Set in addEntityToMap from the define, not passed in by the tower.
	 */
	public float damage;
	public T bulletDefine;
	public G bulletUI;
	public boolean isUseEnergy;
	/**
	 * Reused result map for getEnemyInRange; each call clears it, so a caller must not keep an
	 * earlier result across calls.
	 */
	public IdentityMap<TDEnemyEntity, Float> enemyInRangeT;

	{
		needSyncPosition = true;
	}

	// --------------------------------------------
	// Method
	// --------------------------------------------

	public TDBulletEntity() {
	}

	/**
	 * Keeps the untyped ui and the typed bulletUI pointing at the same object; the cast to G is
	 * unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void setUI(TDUI ui) {
		this.ui = ui;
		this.bulletUI = (G) ui;
	}

	/**
	 * Returns false when there is no target; otherwise sets a UI velocity of size flyingVelocity
	 * toward the enemy or its predicted spot. The lead is the enemy's speed times the flight time
	 * dist/flyingVelocity, along its move angle: with dist 100 and flyingVelocity 200 the flight
	 * takes 0.5, so an enemy moving at 40 is led by 20 units. Prediction is skipped when ignoreDot
	 * is set or the enemy is stunned, since a stunned enemy's velocity is paused.
	 */
	protected boolean calculateVelocity(float flyingVelocity, boolean ignoreDot) {
		TDEnemyEntity targetEnemyEntity = this.targetEnemyEntity;
		if (targetEnemyEntity == null) {
			return false;
		}

		float curTargetX = targetEnemyEntity.centerX;
		float curTargetY = targetEnemyEntity.centerY;
		float diffX = curTargetX - centerX;
		float diffY = curTargetY - centerY;
		float dist = FloatMath.sqrt(diffX * diffX + diffY * diffY);

		// aim at the position the moving enemy will reach
		if (!ignoreDot && targetEnemyEntity.stunTime == 0f) {
			float movingEnemyAng = MathUtils.degToRad(targetEnemyEntity
					.getAngleOfMoveDirection());
			float forcastDist = targetEnemyEntity.velocity.getCurrentVelocity()
					* (dist / flyingVelocity);
			float forcastX = curTargetX
					+ com.badlogic.gdx.math.MathUtils.cos(movingEnemyAng)
					* forcastDist;
			float forcastY = curTargetY
					+ com.badlogic.gdx.math.MathUtils.sin(movingEnemyAng)
					* forcastDist;
			diffX = forcastX - centerX;
			diffY = forcastY - centerY;
			dist = FloatMath.sqrt(diffX * diffX + diffY * diffY);
		}

		// set velocity
		ui.setVelocity(flyingVelocity * diffX / dist, flyingVelocity * diffY / dist);
		return true;
	}

	/**
	 * Skips enemies immune to this bullet's define. An enemy in the bullet's own grid cell wins at
	 * once, whatever its distance; otherwise the nearest enemy strictly inside range is returned,
	 * or null if there is none.
	 */
	public TDEnemyEntity getClosestEnemyInRange(float range) {
		// Starting value for the best distance, so enemies 999 or more away are never picked, even
		// when range is larger.
		float closetEnemyDist = 999f;
		TDEnemyEntity closestEnemyEntity = null;
		for (TDEnemyEntity enemyEntity : TDGameEngine.map.enemyEntities) {
			if (enemyEntity.enemyDefine.isImmunityBullet(bulletDefine)) {
				continue;
			}
			int enemyGridI = enemyEntity.gridI;
			int enemyGridJ = enemyEntity.gridJ;
			if (enemyGridI == gridI && enemyGridJ == gridJ) {
				closestEnemyEntity = enemyEntity;
				break;
			}

			float dist = GameSceneUtil.distance(enemyEntity.centerX,
					enemyEntity.centerY, centerX, centerY);
			if (dist < closetEnemyDist && dist < range) {
				closetEnemyDist = dist;
				closestEnemyEntity = enemyEntity;
			}
		}
		return closestEnemyEntity;
	}

	/**
	 * The centre parameters hide the fields, so any point can be searched, not only the bullet's.
	 * Returns null when the map has no enemies; otherwise returns the shared enemyInRangeT,
	 * mapping each enemy strictly within range to its distance.
	 */
	public IdentityMap<TDEnemyEntity, Float> getEnemyInRange(float range,
			float centerX, float centerZ) {
		if (TDGameEngine.map.enemyEntities.size != 0) {
			if (enemyInRangeT == null)
				enemyInRangeT = new IdentityMap<TDEnemyEntity, Float>();
			else
				enemyInRangeT.clear();
			IdentityMap<TDEnemyEntity, Float> temp = enemyInRangeT;
			Array<TDEnemyEntity> e = TDGameEngine.map.enemyEntities;
			int size = e.size;
			// Reads the Array's backing items directly and stops at size, because the backing
			// array can be longer than the element count.
			Object[] enemyEntities = e.items;
			for (int i = 0; i < size; i++) {
				TDEnemyEntity enemy = (TDEnemyEntity) enemyEntities[i];
				float dist = GameSceneUtil.distance(centerX, centerZ,
						enemy.centerX, enemy.centerY);
				if (dist < range) {
					temp.put(enemy, dist);
				}
			}
			return temp;
		}
		return null;
	}

	/**
	 * A hit is when the bullet centre lies within half the target UI's width of the target centre.
	 * Cannon bullets also show a splash effect at the target, with three random floats, before the
	 * pooled effect is freed again.
	 */
	public TDEnemyEntity hitEnemy() {
		TDEnemyEntity targetEnemyEntity = this.targetEnemyEntity;

		if (targetEnemyEntity == null) {
			return null;
		}

		float targetX = targetEnemyEntity.centerX;
		float targetY = targetEnemyEntity.centerY;
		float targetWidthDiv2 = targetEnemyEntity.enemyUI.getWidth() / 2;

		if (MathUtils.distance(centerX, centerY, targetX, targetY) < targetWidthDiv2) {
			if (this instanceof TDCannonBulletEntity) {
				SplashingEffect effect = SplashingEffectPool.instance.obtain();
				effect.init(targetX, targetY, MathUtils.RANDOM.nextFloat(),
						MathUtils.RANDOM.nextFloat(), MathUtils.RANDOM.nextFloat());
				effect.showEffect();
				SplashingEffectPool.instance.free(effect);

			}
			return targetEnemyEntity;
		}
		return null;
	}

	/**
	 * The bounds checks come first, so isCanUseGrid is only called with indices inside the map.
	 */
	public boolean isNotInMapRange() {
		return gridI < 0 || gridI >= TDGameEngine.map.width || gridJ < 0
				|| gridJ >= TDGameEngine.map.height
				|| TDGameEngine.mapDefine.isCanUseGrid(gridI, gridJ) == -1;
	}

	/**
	 * Tower and target are stored only as serial ids, and only when present;
	 * resumeRelationshipEntityInfo resolves them later.
	 */
	@Override
	public Map<String, Object> archive() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("damage", damage);
		data.put("bulletDefine", bulletDefine);

		if (attackTowerEntity != null)
			data.put("attackTowerEntity.serialId", attackTowerEntity.serialId);
		if (targetEnemyEntity != null)
			data.put("targetEnemyEntity.serialId", targetEnemyEntity.serialId);

		data.put("lastTargetEnemyCenterX", lastTargetEnemyCenterX);
		data.put("lastTargetEnemyCenterY", lastTargetEnemyCenterY);
		data.put("serialId", serialId);
		data.put("isUseEnergy", isUseEnergy);
		data.put("gridI", gridI);
		data.put("gridJ", gridJ);
		data.put("centerX", centerX);
		data.put("centerY", centerY);
		return data;
	}

	/**
	 * Each key read here is always written by archive; the casts unbox, so every one of them must
	 * be present.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void resumeInfo(Map<String, Object> data) {
		damage = (Float) data.get("damage");
		bulletDefine = (T) data.get("bulletDefine");
		isUseEnergy = (Boolean) data.get("isUseEnergy");
		serialId = (Integer) data.get("serialId");
		gridI = (Integer) data.get("gridI");
		gridJ = (Integer) data.get("gridJ");

		centerX = (Float) data.get("centerX");
		centerY = (Float) data.get("centerY");

		lastTargetEnemyCenterX = (Float) data.get("lastTargetEnemyCenterX");
		lastTargetEnemyCenterY = (Float) data.get("lastTargetEnemyCenterY");
	}

	/**
	 * An absent id leaves the matching field as it was.
	 */
	@Override
	public void resumeRelationshipEntityInfo(Map<String, Object> data) {
		Integer attackTowerEntitySId = (Integer) data
				.get("attackTowerEntity.serialId");
		if (attackTowerEntitySId != null) {
			attackTowerEntity = (TDAttackTowerEntity) EntityCache
					.getTower(attackTowerEntitySId);
		}
		Integer targetEnemyEntitySId = (Integer) data
				.get("targetEnemyEntity.serialId");

		if (targetEnemyEntitySId != null) {
			targetEnemyEntity = EntityCache.getEnemy(targetEnemyEntitySId);
		}
	}

	/**
	 * Damage is baseDamage plus useEnergyBaseDamage percent of it when energy is used: base 20
	 * with 50 gives 20 + 10 = 30.
	 */
	@Override
	public void addEntityToMap() {
		TDGameEngine.map.addBullet(this);
		float damage = (bulletDefine.baseDamage);
		if (isUseEnergy) {
			damage += (bulletDefine.baseDamage * (bulletDefine.useEnergyBaseDamage / 100f));
		}
		this.damage = damage;
		bulletUI.addToScene();
	}

	/**
	 * Only cannon, laser and missile bullets forward the frame to their UI shape.
	 */
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (this instanceof TDCannonBulletEntity
				|| this instanceof TDLaserBulletEntity
				|| this instanceof TDMissileBulletEntity)
			bulletUI.shape.onUpdate(pSecondsElapsed);

	}

	/**
	 * The define is kept in a local before the field is cleared, because freeEntity still needs
	 * it. The entity leaves the map and the scene before it is handed back for reuse.
	 */
	@Override
	public void removeEntityFromMap() {
		T bulletDefine = this.bulletDefine;
		this.bulletDefine = null;
		lastTargetEnemyCenterX = 0;
		lastTargetEnemyCenterY = 0;
		attackTowerEntity = null;
		targetEnemyEntity = null;
		if (enemyInRangeT != null) {
			enemyInRangeT.clear();
		}
		TDGameEngine.map.removeBullet(this);
		bulletUI.removeFromScene();

		EntityFactory.freeEntity(this, bulletDefine);
	}
}
