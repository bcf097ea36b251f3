// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

/** Called once as a particle appears. */
public interface IParticleInitializer {
	void onInitializeParticle(Particle pParticle);
}
