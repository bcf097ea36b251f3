/*
 * Drives a homing missile. On placement it takes its first heading from the firing tower's angle.
 * Each onUpdate then either locks onto the closest enemy in range, turns toward the current target
 * at a capped rate, or circles a chosen point while it searches. When hitEnemy reports a hit, it
 * deals splash damage that falls off with distance down to a floor, then removes itself. archive
 * saves the flight state. resumeInfo restores the fields, and resumeRelationshipEntityInfo
 * rebuilds the UI before putting the velocity back onto it.
 */
package mobi.garrelio.avi.engine.data;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IdentityMap;

import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.TDMissileBulletUI;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;
import mobi.garrelio.avi.ui.andengine.effects.RingEffect;
import mobi.garrelio.avi.ui.andengine.effects.RingEffectPool;

public class TDMissileBulletEntity extends TDBulletEntity<MissileBulletDefine, TDMissileBulletUI> {
	/**
	 * Fraction of full splash damage that every enemy in the blast still takes, set from the
	 * define's percentage (30 becomes 0.3).
	 */
	float minDamagePercentage;

	/**
	 * Search radius for a new target, taken from the tower's getRange(false) when the missile is
	 * placed; it is kept across save and restore because the tower may be gone by then.
	 */
	public float attackRange;
	/**
	 * Game seconds spent with no target; it resets to 0 on lock-on, and the missile is removed
	 * once it passes bulletDefine.findNextAimTime.
	 */
	float findNextAimTime;
	/**
	 * Turning sense of the circling flight; it is chosen together with
	 * noEnemyRotationCenterPosition so the first circling velocity equals the current heading.
	 */
	public boolean isAddAngleWhenNoEnemyRotation;
	/**
	 * Centre of the circle flown while there is no target; null means it must be chosen again,
	 * which happens on lock-on and on removal.
	 */
	public float[] noEnemyRotationCenterPosition;
	public Array<float[]> movePosition = new Array<float[]>();
	public float velocity;
	public float lastRecordBulletPositionTime;
	/**
	 * Shared scratch buffer. calcVelocity returns this same array, so its contents are overwritten
	 * by the next call.
	 */
	public float[] velocityTemp = new float[2];
	/**
	 * Minimum game-time gap between flame trail updates in setFlamePosition.
	 */
	public float interval;

	/**
	 * Reuses the existing UI if one is present, so a pooled instance only gets a new shape.
	 * Derived values are computed after super.addEntityToMap. If there is no tower to aim from,
	 * the missile is removed at once.
	 */
	@Override
	public void addEntityToMap() {
		if (bulletUI == null) {
			setUI(new TDMissileBulletUI(this));
		} else {
			bulletUI.setShape(AEUIFactory.createBulletUI(this));
			bulletUI.rebindPhysicisHandler();
		}
		super.addEntityToMap();
		minDamagePercentage = bulletDefine.minDamagePercentage / 100f;
		velocity = bulletDefine.baseVolecity * TDMapEngine.gridSize;
		if (attackTowerEntity != null) {
			attackRange = attackTowerEntity.getRange(false);
		}
		// A higher base velocity gives a smaller interval, so faster missiles refresh their flame
		// more often.
		interval = 0.04f - (bulletDefine.baseVolecity - 2.2f) / 200f;
		if (!calculateVelocityByTowerAngle(velocity)) {
			removeFromMap();
		}
	}

	/***
	 * 调整子弹的移动角度
	 * 
	 * @param speed
	 *            子弹移动速度
	 * @param pSecondsElapsed
	 *            经过时间
	 */
	public void adjustMoveAngle(float speed, float pSecondsElapsed) {
		TDMissileBulletUI bulletUI = this.bulletUI;
		TDEnemyEntity targetEnemyEntity = this.targetEnemyEntity;
		// With a target, the current heading is turned toward the target by at most one step of
		// the turn rate. With no target, the missile flies tangent to a circle around the chosen
		// centre at the same speed.
		if (targetEnemyEntity != null) {
			float targetX = targetEnemyEntity.centerX;
			float targetY = targetEnemyEntity.centerY;
			float deltaX = targetX - centerX;
			float deltaY = targetY - centerY;
			float velocityX = bulletUI.getVelocityX();
			float velocityY = bulletUI.getVelocityY();
			float oriAngle = GameSceneUtil.getDirectionRad(velocityY, velocityX);
			float targetAngle = GameSceneUtil.getDirectionRad(deltaY, deltaX);
			float[] newVelocity = calcVelocity(speed, pSecondsElapsed, oriAngle, targetAngle);
			bulletUI.setVelocity(newVelocity[0], newVelocity[1]);
		} else {
			// The centre is picked lazily on the first frame without a target and then kept, so
			// the missile keeps circling the same point.
			if (noEnemyRotationCenterPosition == null) {
				randomSelectRotationPosition();
			}
			float centerX = noEnemyRotationCenterPosition[0];
			float centerY = noEnemyRotationCenterPosition[1];
			float deltaX = this.centerX - centerX;
			float deltaY = this.centerY - centerY;
			float directionRad = GameSceneUtil.getDirectionRad(deltaY, deltaX);
			float angle;
			// The angle from the centre to the missile, plus or minus a quarter turn, is the
			// tangent. Which sign is used must match the side of the heading where the centre was
			// placed.
			if (isAddAngleWhenNoEnemyRotation) {
				angle = (float) (directionRad + Math.PI / 2);
			} else {
				angle = (float) (directionRad - Math.PI / 2);
			}
			float[] velocityTemp = this.velocityTemp;
			velocityTemp[0] = MathUtils.cos(angle) * speed;
			velocityTemp[1] = MathUtils.sin(angle) * speed;
			bulletUI.setVelocity(velocityTemp[0], velocityTemp[1]);
		}
	}

	/**
	 * The velocity comes from the UI because this entity holds only the speed magnitude. The map
	 * keeps the movePosition and centre arrays themselves, not copies.
	 */
	@Override
	public Map<String, Object> archive() {
		TDMissileBulletUI bulletUI = this.bulletUI;
		Map<String, Object> map = super.archive();
		map.put("findNextAimTime", findNextAimTime);
		map.put("lastRecordBulletPositionTime", lastRecordBulletPositionTime);
		map.put("movePosition", movePosition);
		map.put("noEnemyRotationCenterPosition", noEnemyRotationCenterPosition);
		map.put("isAddAngleWhenNoEnemyRotation", isAddAngleWhenNoEnemyRotation);
		map.put("attackRange", attackRange);
		map.put("velocityX", bulletUI.getVelocityX());
		map.put("velocityY", bulletUI.getVelocityY());
		map.put("centerX", centerX);
		map.put("centerY", centerY);
		return map;
	}

	/***
	 * <ul>
	 * <li>方法名：计算转向后的移动速度 calcVelocity</li>
	 * <li>返回类型：float[]</li>
	 * </ul>
	 * 
	 * @param speed
	 *            移动速度
	 * @param pSecondsElapsed
	 *            经过时间
	 * @param oriAngle
	 *            初始角度
	 * @param targetAngle
	 *            目标角度
	 * @return 速度分量
	 */
	public float[] calcVelocity(float speed, float pSecondsElapsed, float oriAngle, float targetAngle) {
		float velocityTemp[];
		// maxAngle is the largest turn allowed in this frame, for example an adjustAngleSpeed of 2
		// rad/s over 0.05 s gives 0.1 rad.
		float maxAngle = bulletDefine.adjustAngleSpeed * pSecondsElapsed;
		float interval = (targetAngle - oriAngle);
		float absAngle = Math.abs(interval);
		boolean isAbnormalPermission = false;
		// A gap above pi means the short way round crosses the plus or minus pi seam. Mirroring
		// both angles (a becomes pi minus a, or minus pi minus a) moves the seam to 0, so the
		// plain difference gives the short way.
		if (absAngle > Math.PI) {
			isAbnormalPermission = true;
		}
		if (isAbnormalPermission) {
			targetAngle = conversionAngle(targetAngle);
			oriAngle = conversionAngle(oriAngle);
			interval = (targetAngle - oriAngle);
			absAngle = Math.abs(interval);
		}
		// The heading snaps to the target when it is within one step, so it does not overshoot and
		// oscillate. Otherwise it moves one step toward the target. Example: ori 3.0 and target
		// -3.0 mirror to 0.1416 and -0.1416; a step of 0.1 gives 0.0416, and mirroring back gives
		// 3.0999, which turns through pi.
		if (absAngle < maxAngle) {
			oriAngle = targetAngle;
		} else {
			if (interval > 0) {
				oriAngle = oriAngle + maxAngle;
			} else {
				oriAngle = oriAngle - maxAngle;
			}
		}
		// The mirror is its own inverse, so applying it again returns the stepped heading to
		// normal angle space.
		if (isAbnormalPermission) {
			oriAngle = conversionAngle(oriAngle);
		}
		velocityTemp = this.velocityTemp;
		velocityTemp[0] = MathUtils.cos(oriAngle) * speed;
		velocityTemp[1] = MathUtils.sin(oriAngle) * speed;
		return velocityTemp;
	}

	/***
	 * <ul>
	 * <li>方法名：按炮塔角度计算初始速度 calculateVelocityByTowerAngle</li>
	 * <li>返回类型：boolean</li>
	 * </ul>
	 * 
	 * @param speed
	 *            移动速度
	 * @return 是否成功
	 */
	protected boolean calculateVelocityByTowerAngle(float speed) {
		if (attackTowerEntity == null) {
			return false;
		}
		float oriAngle = attackTowerEntity.currentAngle;
		// Tower angles are in degrees with a 90-degree offset from the velocity angle, so a tower
		// angle of 0 gives a velocity of (0, -speed).
		float degToRad = org.anddev.andengine.util.MathUtils.degToRad(oriAngle - 90);
		float velocityX = speed * MathUtils.cos(degToRad);
		float velocityY = speed * MathUtils.sin(degToRad);
		TDMissileBulletUI bulletUI = this.bulletUI;
		bulletUI.setVelocity(velocityX, velocityY);
		// The sprite rotation adds back the 90 degrees taken off above.
		bulletUI.setRotation(GameSceneUtil.getDirection(velocityY, velocityX) + 90);
		return true;
	}

	/***
	 * 转换角度
	 * 
	 * @param angle
	 * @return
	 */
	protected float conversionAngle(float angle) {
		// Reflects a radian angle across the vertical axis, keeping it within minus pi to pi; 0
		// maps to -pi.
		if (angle > 0) {
			return 3.1415927f - angle;
		} else {
			return -3.1415927f - angle;
		}
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		MissileBulletDefine bulletDefine = this.bulletDefine;
		TDEnemyEntity targetEnemyEntity = this.targetEnemyEntity;
		// 寻找新的目标敌人
		boolean isAutoFindNextAim = bulletDefine.isAutoFindNextAim;
		// A missile that does not search for new targets and has lost its target flies straight
		// on. It is only removed once it leaves the map.
		if (!isAutoFindNextAim && targetEnemyEntity == null) {
			// 若子弹不是自动向下一目标移动，且没有目标，同时又超出边界 则销毁自己
			if (isNotInMapRange()) {
				removeFromMap();
				return;
			}
		}
		// A searching missile locks onto the closest enemy within attackRange. While none is
		// found, it counts time and gives up after the define's findNextAimTime.
		if (targetEnemyEntity == null && isAutoFindNextAim) {
			TDEnemyEntity closestEnemyInRange = getClosestEnemyInRange(attackRange);
			if (closestEnemyInRange != null) {
				targetEnemyEntity = closestEnemyInRange;
				this.targetEnemyEntity = targetEnemyEntity;
				findNextAimTime = 0;
				noEnemyRotationCenterPosition = null;
			} else {
				findNextAimTime += pSecondsElapsed;
				if (findNextAimTime > bulletDefine.findNextAimTime) {
					removeFromMap();
					return;
				}
			}
		}
		// The ring effect uses damageRange in grid units, and the enemy query uses the same range
		// scaled to pixels.
		if (hitEnemy() != null) {
			float damageRange = bulletDefine.damageRange;
			RingEffect effect = RingEffectPool.instance.obtain();
			effect.init(targetEnemyEntity.centerX, targetEnemyEntity.centerY, damageRange, 0.5f);
			effect.showEffect();
			damageRange = damageRange * TDMapEngine.gridSize;
			float minDamagePercentage = this.minDamagePercentage;
			IdentityMap<TDEnemyEntity, Float> enemyInRange = getEnemyInRange(damageRange, targetEnemyEntity.centerX,
					targetEnemyEntity.centerY);
			if (enemyInRange != null) {
				IdentityMap.Entries<TDEnemyEntity, Float> entries = enemyInRange.entries();
				for (IdentityMap.Entry<TDEnemyEntity, Float> entry : entries) {
					if (entry.key.enemyDefine.isImmunityBullet(bulletDefine)) {
						continue;
					}
					// Each map value is taken as the enemy's distance, giving a linear falloff
					// with a floor. Example: a range of 2 grids at gridSize 40 is 80; an enemy at
					// 60 gets 0.25, raised to a minimum of 0.3.
					float damagePercentage = 1 - (entry.value / damageRange);
					if (damagePercentage < minDamagePercentage) {
						damagePercentage = minDamagePercentage;
					}
					entry.key.getDamage(damage * damagePercentage, false);
				}
			}
			removeFromMap();
		} else {
			// A non-searching missile with no target keeps its velocity unchanged. Any other
			// missile steers, and its sprite is turned to face its new velocity.
			if (targetEnemyEntity == null && !isAutoFindNextAim) {
				this.setFlamePosition();
			} else {
				TDMissileBulletUI bulletUI = this.bulletUI;
				adjustMoveAngle(velocity, pSecondsElapsed);
				bulletUI.setRotation(GameSceneUtil.getDirection(bulletUI.getVelocityY(), bulletUI.getVelocityX()) + 90);
				this.setFlamePosition();
			}
		}
	}

	/**
	 * Places the circle centre one radius to the side of the current heading, with the radius
	 * equal to findNextAimTime / 2.5 grids. The first try is the side at heading plus pi/2
	 * (subtracting cos and sin of heading plus 3pi/2 gives that side). It is kept only when
	 * isCanUseGrid returns 0 for the grid nearest that point.
	 */
	protected void randomSelectRotationPosition() {
		TDMissileBulletUI bulletUI = this.bulletUI;
		float velocityX = bulletUI.getVelocityX();
		float velocityY = bulletUI.getVelocityY();
		MapDefine mapDefine = TDGameEngine.mapDefine;
		float directionRad = GameSceneUtil.getDirectionRad(velocityY, velocityX);
		float addAngle = directionRad + (float) (Math.PI * 3 / 2);
		float distance = (bulletDefine.findNextAimTime / 2.5f) * TDMapEngine.gridSize;
		float[] pos = new float[] { centerX - MathUtils.cos(addAngle) * distance,
				centerY - MathUtils.sin(addAngle) * distance };
		TDPoint cloestGrid = GameSceneUtil.getCloestGrid(pos[0], pos[1]);
		if (mapDefine.isCanUseGrid(cloestGrid.x, cloestGrid.y) == 0) {
			noEnemyRotationCenterPosition = pos;
			isAddAngleWhenNoEnemyRotation = true;
		} else {
			// Otherwise the centre goes on the opposite side and the turning sense flips, so the
			// first tangent velocity still matches the current heading.
			addAngle = directionRad + (float) (Math.PI / 2);
			distance = (bulletDefine.findNextAimTime / 2.5f) * TDMapEngine.gridSize;
			pos[0] = centerX - MathUtils.cos(addAngle) * distance;
			pos[1] = centerY - MathUtils.sin(addAngle) * distance;
			noEnemyRotationCenterPosition = pos;
			isAddAngleWhenNoEnemyRotation = false;
		}
	}

	/**
	 * Clears per-flight state so a later addEntityToMap starts with no search time, no circle
	 * centre and no trail history.
	 */
	@Override
	public void removeEntityFromMap() {
		super.removeEntityFromMap();
		lastRecordBulletPositionTime = 0;
		movePosition.clear();
		noEnemyRotationCenterPosition = null;
		findNextAimTime = 0;
	}

	/**
	 * The velocity is left for resumeRelationshipEntityInfo, because the UI it is set on may not
	 * exist yet.
	 */
	@Override
	public void resumeInfo(Map<String, Object> map) {
		super.resumeInfo(map);
		findNextAimTime = (Float) map.get("findNextAimTime");
		lastRecordBulletPositionTime = (Float) map.get("lastRecordBulletPositionTime");
		movePosition = (Array<float[]>) map.get("movePosition");
		noEnemyRotationCenterPosition = (float[]) map.get("noEnemyRotationCenterPosition");
		isAddAngleWhenNoEnemyRotation = (Boolean) map.get("isAddAngleWhenNoEnemyRotation");
		attackRange = (Float) map.get("attackRange");
		centerX = (Float) map.get("centerX");
		centerY = (Float) map.get("centerY");
	}

	@Override
	public void resumeRelationshipEntityInfo(Map<String, Object> map) {
		super.resumeRelationshipEntityInfo(map);
		if (bulletUI == null) {
			setUI(new TDMissileBulletUI(this));
		} else {
			bulletUI.setShape(AEUIFactory.createBulletUI(this));
			bulletUI.rebindPhysicisHandler();
		}
		// This calls the parent's addEntityToMap, not this class's version, because this class's
		// version would re-aim from the tower's current angle and overwrite the saved velocity.
		super.addEntityToMap();
		TDMissileBulletUI bulletUI = this.bulletUI;
		minDamagePercentage = bulletDefine.minDamagePercentage / 100f;
		velocity = bulletDefine.baseVolecity * TDMapEngine.gridSize;
		// Same as addEntityToMap: baseVolecity 2.2 gives 0.04 and 4.2 gives 0.03.
		interval = (bulletDefine.baseVolecity - 2.2f) / 200f;
		interval = 0.04f - interval;
		// The saved velocity and the sprite rotation are restored exactly as they were archived.
		float velocityX = (Float) map.get("velocityX");
		float velocityY = (Float) map.get("velocityY");
		bulletUI.setVelocity(velocityX, velocityY);
		bulletUI.setRotation(GameSceneUtil.getDirection(velocityY, velocityX) + 90);
		bulletUI.setMissileFlamePosition(false);
	}

	public void setFlamePosition() {
		float gameSecondsElapsedTotal = TDGameEngine.gameSecondsElapsedTotal;
		float distance = (gameSecondsElapsedTotal - lastRecordBulletPositionTime);
		// The flame is moved only after more than interval has passed. If the gap is more than
		// twice interval, true is passed. Example with interval 0.04: a gap of 0.05 passes false,
		// and a gap of 0.09 passes true.
		if (distance > interval) {
			this.bulletUI.setMissileFlamePosition(distance > interval * 2);
			lastRecordBulletPositionTime = gameSecondsElapsedTotal;
		}
	}
}
