/*
 * Cannon bullet UI that adds nothing to TDBulletUI. TDBulletUI.addToScene skips attaching its
 * shape to the bullet layer.
 */
package mobi.garrelio.avi.ui;

import mobi.garrelio.avi.engine.data.TDCannonBulletEntity;

/**
 * 加农炮弹UI。
 */
public class TDCannonBulletUI extends TDBulletUI<TDCannonBulletEntity> {
	// ===========================================================
	// Constructors
	// ===========================================================

	public TDCannonBulletUI(TDCannonBulletEntity bulletEntity) {
		super(bulletEntity);
	}

}
