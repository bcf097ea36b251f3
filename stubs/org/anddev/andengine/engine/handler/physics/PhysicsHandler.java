// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.engine.handler.physics;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;

/** Moves its entity by velocity (units per second), grown by acceleration, and turns it by the angular velocity (degrees per second). */
public class PhysicsHandler implements IUpdateHandler {
	private IEntity mEntity;
	private float mVelocityX, mVelocityY;
	private float mAccelerationX, mAccelerationY;
	private float mAngularVelocity;

	public PhysicsHandler(final IEntity pEntity) {
		this.mEntity = pEntity;
	}

	/** A null entity leaves the handler idle. */
	public void setEntity(final IEntity pEntity) {
		this.mEntity = pEntity;
	}

	public float getVelocityX() {
		return this.mVelocityX;
	}

	public float getVelocityY() {
		return this.mVelocityY;
	}

	public void setVelocityX(final float pVelocityX) {
		this.mVelocityX = pVelocityX;
	}

	public void setVelocityY(final float pVelocityY) {
		this.mVelocityY = pVelocityY;
	}

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		this.mVelocityX = pVelocityX;
		this.mVelocityY = pVelocityY;
	}

	public float getAccelerationX() {
		return this.mAccelerationX;
	}

	public float getAccelerationY() {
		return this.mAccelerationY;
	}

	public void setAcceleration(final float pAccelerationX, final float pAccelerationY) {
		this.mAccelerationX = pAccelerationX;
		this.mAccelerationY = pAccelerationY;
	}

	public void setAngularVelocity(final float pAngularVelocity) {
		this.mAngularVelocity = pAngularVelocity;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final IEntity entity = this.mEntity;
		// This stub has no enabled switch, so a handler with an entity always moves it;
		// AndEngine's PhysicsHandler also has setEnabled, and while that is false its onUpdate
		// leaves the entity as it is.
		if (entity == null) {
			return;
		}
		this.mVelocityX += this.mAccelerationX * pSecondsElapsed;
		this.mVelocityY += this.mAccelerationY * pSecondsElapsed;
		if (this.mVelocityX != 0 || this.mVelocityY != 0) {
			entity.setPosition(entity.getX() + this.mVelocityX * pSecondsElapsed, entity.getY() + this.mVelocityY * pSecondsElapsed);
		}
		if (this.mAngularVelocity != 0) {
			entity.setRotation(entity.getRotation() + this.mAngularVelocity * pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
		this.mVelocityX = 0;
		this.mVelocityY = 0;
		this.mAccelerationX = 0;
		this.mAccelerationY = 0;
		this.mAngularVelocity = 0;
	}
}
