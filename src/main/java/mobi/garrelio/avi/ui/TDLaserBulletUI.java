/*
 * Laser bullet UI that adds nothing to TDBulletUI. TDBulletUI.addToScene skips attaching its shape
 * to the bullet layer.
 */
package mobi.garrelio.avi.ui;

import mobi.garrelio.avi.engine.data.TDLaserBulletEntity;

/**
 * 激光子弹UI。
 */
public class TDLaserBulletUI extends TDBulletUI<TDLaserBulletEntity> {
	// ===========================================================
	// Constructors
	// ===========================================================

	public TDLaserBulletUI(TDLaserBulletEntity bulletEntity) {
		super(bulletEntity);
	}
}
