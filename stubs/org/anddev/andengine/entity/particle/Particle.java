// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** A sprite moved by its own PhysicsHandler, which knows how long it has lived and whether it is dead. */
public class Particle extends Sprite {
	private final PhysicsHandler mPhysicsHandler = new PhysicsHandler(this);
	private float mLifeTime;
	private boolean mDead;

	public Particle(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		this.registerUpdateHandler(this.mPhysicsHandler);
	}

	public PhysicsHandler getPhysicsHandler() {
		return this.mPhysicsHandler;
	}

	/** Seconds updated since it was made or reset. */
	public float getLifeTime() {
		return this.mLifeTime;
	}

	public boolean isDead() {
		return this.mDead;
	}

	public void setDead(final boolean pDead) {
		this.mDead = pDead;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (!this.mDead) {
			this.mLifeTime += pSecondsElapsed;
			super.onManagedUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.mPhysicsHandler.reset();
		this.mLifeTime = 0;
		this.mDead = false;
	}
}
