/*
 * Displays a sprite that spins on its own. A PhysicsHandler registered as an update handler
 * advances its rotation on each engine update at the given angular velocity.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class RotatingSprite extends Sprite {
	public PhysicsHandler physicsHandler;

	public RotatingSprite(final float pX, final float pY, final float pWidth,
			final float pHeight, final float mAngularVelocity,
			final TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);

		// Rotation and scaling pivot on the sprite's middle, so it spins in place. The handler
		// stays public so callers can change the velocity.
		this.setRotationCenter(this.getWidth() / 2, this.getHeight() / 2);
		this.setScaleCenter(this.getWidth() / 2, this.getHeight() / 2);

		this.physicsHandler = new PhysicsHandler(this);
		this.physicsHandler.setAngularVelocity(mAngularVelocity);
		this.registerUpdateHandler(this.physicsHandler);
	}
}
