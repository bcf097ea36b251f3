/*
 * Cannon bullet that aims once when added, leading a moving target, then flies in a straight line
 * with the velocity it was given. Each frame it is removed when it leaves the usable map, or deals
 * damage and is removed when it hits. Its velocity is saved and restored as it was, so a loaded
 * cannon bullet is not aimed again.
 */
package mobi.garrelio.avi.engine.data;

import java.util.Map;

import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.map.data.CannonBulletDefine;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.TDCannonBulletUI;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;

public class TDCannonBulletEntity extends
		TDBulletEntity<CannonBulletDefine, TDCannonBulletUI> {

	/**
	 * A reused entity keeps its bulletUI, so only the shape is rebuilt and the physics handler
	 * rebound. Without a target the bullet removes itself at once. The sprite rotation is the
	 * velocity direction plus 90.
	 */
	@Override
	public void addEntityToMap() {
		if (bulletUI == null) {
			setUI(new TDCannonBulletUI(this));
		} else {
			bulletUI.setShape(AEUIFactory.createBulletUI(this));
			bulletUI.rebindPhysicisHandler();
		}
		super.addEntityToMap();
		// The speed from the define is scaled by the grid size: a baseVolecity of 3 with a
		// gridSize of 32 gives 96.
		if (!calculateVelocity(bulletDefine.baseVolecity
				* TDMapEngine.gridSize, false)) {
			removeFromMap();
		}
		
		bulletUI.setRotation(GameSceneUtil.getDirection(bulletUI.getVelocityY(), bulletUI.getVelocityX()) + 90);
	}

	@Override
	public Map<String, Object> archive() {
		Map<String, Object> data = super.archive();
		data.put("velocityX", bulletUI.getVelocityX());
		data.put("velocityY", bulletUI.getVelocityY());
		return data;
	}

	/**
	 * The off-map test runs before the hit test. The hit damage goes through the enemy's grid
	 * defence, because ignoreDefense is false.
	 */
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (this.isNotInMapRange()) {
			removeFromMap();
		} else if (this.hitEnemy() != null) {// if hit enemy
			targetEnemyEntity.getDamage(damage, false);
			removeFromMap();
		}
	}

	@Override
	public void resumeInfo(Map<String, Object> data) {
		super.resumeInfo(data);
	}

	/**
	 * Calls the base addEntityToMap directly instead of this class's version, so the saved
	 * velocity is used rather than aiming again; the damage is still worked out afresh from the
	 * define.
	 */
	@Override
	public void resumeRelationshipEntityInfo(Map<String, Object> data) {
		super.resumeRelationshipEntityInfo(data);
		if (bulletUI == null) {
			setUI(new TDCannonBulletUI(this));
		} else {
			bulletUI.setShape(AEUIFactory.createBulletUI(this));
			bulletUI.rebindPhysicisHandler();
		}
		super.addEntityToMap();
		float velocityX = (Float) data.get("velocityX");
		float velocityY = (Float) data.get("velocityY");
		
		bulletUI.setVelocity(velocityX, velocityY);
		bulletUI.setRotation(GameSceneUtil.getDirection(velocityY, velocityX) + 90);
	}
}
