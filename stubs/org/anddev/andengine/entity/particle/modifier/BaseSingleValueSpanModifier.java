// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

/** Between pFromTime and pToTime of a particle's life, moves a value from pFromValue to pToValue. */
public abstract class BaseSingleValueSpanModifier implements IParticleModifier {
	private final float mFromTime;
	private final float mToTime;
	private final float mFromValue;
	private final float mToValue;

	public BaseSingleValueSpanModifier(final float pFromTime, final float pToTime, final float pFromValue, final float pToValue) {
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		this.onSetInitialValue(pParticle, this.mFromValue);
	}

	@Override
	public void onUpdateParticle(final Particle pParticle) {
		final float lifeTime = pParticle.getLifeTime();
		if (lifeTime >= this.mFromTime && lifeTime <= this.mToTime) {
			final float span = this.mToTime - this.mFromTime;
			final float percentageDone = span > 0 ? (lifeTime - this.mFromTime) / span : 1;
			this.onSetValue(pParticle, this.mFromValue + (this.mToValue - this.mFromValue) * percentageDone);
		}
	}

	protected abstract void onSetInitialValue(Particle pParticle, float pValue);

	protected abstract void onSetValue(Particle pParticle, float pValue);
}
