/*
 * Base for bullet visuals. The constructor stores the bullet entity and builds its shape through
 * AEUIFactory. addToScene attaches that shape to TDGameEngine.bulletLayer except for cannon, laser
 * and missile bullets. setShape here only stores the shape.
 */
package mobi.garrelio.avi.ui;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDBulletEntity;
import mobi.garrelio.avi.engine.data.TDCannonBulletEntity;
import mobi.garrelio.avi.engine.data.TDLaserBulletEntity;
import mobi.garrelio.avi.engine.data.TDMissileBulletEntity;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;

import org.anddev.andengine.entity.shape.Shape;

/**
 * 子弹UI。
 */
public abstract class TDBulletUI<T extends TDBulletEntity<?, ?>> extends TDUI {
	// ===========================================================
	// Fields
	// ===========================================================
	public T bulletEntity;

	// ===========================================================
	// Constructors
	// ===========================================================

	public TDBulletUI(final T bulletEntity) {
		this.bulletEntity = bulletEntity;
		this.setShape(AEUIFactory.createBulletUI(bulletEntity));
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void addToScene() {
		// Cannon, laser and missile bullets are never attached by this method. Every other kind is
		// attached once, and the parent check keeps a repeated call from attaching the shape
		// twice.
		if (!(this.bulletEntity instanceof TDCannonBulletEntity)
				&& !(this.bulletEntity instanceof TDLaserBulletEntity)
				&& !(this.bulletEntity instanceof TDMissileBulletEntity)
				&& this.shape.getParent() == null) {
			TDGameEngine.bulletLayer.attachChild(this.shape);
		}
	}

	@Override
	public void setShape(Shape shape) {
		// Stores the shape without attaching it; attaching is left to addToScene.
		this.shape = shape;
	}

}
