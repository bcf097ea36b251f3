/*
 * Renders an arc coil bullet as a shape running from the bullet's own position to its target
 * enemy's center, and hides that shape whenever the bullet has no target.
 */
package mobi.garrelio.avi.ui;

import mobi.garrelio.avi.engine.data.TDArcCoilBulletEntity;
import mobi.garrelio.avi.ui.andengine.AEArcCoilBulletUI;

/**
 * 电弧线圈子弹UI。
 */
public class TDArcCoilBulletUI extends TDBulletUI<TDArcCoilBulletEntity> {
	// ===========================================================
	// Constructors
	// ===========================================================

	public TDArcCoilBulletUI(TDArcCoilBulletEntity bulletEntity) {
		super(bulletEntity);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void updatePosition() {
		final float x = this.getX();
		final float y = this.getY();

		final AEArcCoilBulletUI arcCoilBulletUI = (AEArcCoilBulletUI) this.shape;
		// The target is cleared when, for example, the enemy passes a free waypoint in
		// TDEnemyUI.onWaypointPassed. The shape is then hidden rather than detached, so it can be
		// shown again once a target is set.
		if (this.bulletEntity.targetEnemyEntity == null) {
			arcCoilBulletUI.setVisible(false);
		} else {
			arcCoilBulletUI.setVisible(true);
			arcCoilBulletUI.setPosition(x, y, this.bulletEntity.targetEnemyEntity.centerX,
					this.bulletEntity.targetEnemyEntity.centerY);
		}
	}
}
