/*
 * Draws a thump bullet as a shape plus an extra sprite, both centered on the bullet. addToScene
 * attaches the sprite alongside the base class's handling of the shape. updatePosition resizes
 * both to the current radius, with the sprite's radius 2 larger.
 */
package mobi.garrelio.avi.ui;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDThumpBulletEntity;
import mobi.garrelio.avi.ui.andengine.AEThumpBulletUI;
import mobi.garrelio.avi.ui.andengine.CustomizeSprite;

/**
 * 实体冲击子弹UI。
 */
public class TDThumpBulletUI extends TDBulletUI<TDThumpBulletEntity> {
	// ===========================================================
	// Constructors
	// ===========================================================

	public TDThumpBulletUI(TDThumpBulletEntity bulletEntity) {
		super(bulletEntity);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void addToScene() {
		// The base class may attach the shape; the sprite is attached here, guarded against
		// attaching twice.
		super.addToScene();

		final CustomizeSprite customizeSprite = ((AEThumpBulletUI) this.shape).sprite;
		if (customizeSprite.getParent() == null) {
			TDGameEngine.bulletLayer.attachChild(customizeSprite);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void updatePosition() {
		final float radius = this.bulletEntity.radius;
		final AEThumpBulletUI shape = (AEThumpBulletUI) this.shape;
		final CustomizeSprite sprite = shape.sprite;

		// 中心坐标修正。
		final float x = this.getCenterX();
		final float y = this.getCenterY();
		// Positions are top-left corners, so the center minus the radius gives a square of side
		// 2r. A center of (100, 80) and a radius of 10 place the shape at (90, 70) with size 20,
		// and the sprite at (88, 68) with size 24.
		shape.setPosition(x - radius, y - radius);
		shape.setWidth(2 * radius);
		shape.setHeight(2 * radius);
		final float spriteRadius = radius + 2.0f;
		sprite.setPosition(x - spriteRadius, y - spriteRadius);
		sprite.setWidth(2 * spriteRadius);
		sprite.setHeight(2 * spriteRadius);

		// Both vertex buffers are refreshed once, after all the position and size changes.
		sprite.updateVertexBuffer();
		shape.updateVertexBuffer();
	}
}
