// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.particle.emitter;

/** Where new particles appear. */
public interface IParticleEmitter {
	/** Writes the next particle's position into pOffset[0], pOffset[1]. */
	void getPositionOffset(float[] pOffset);
}
