// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;

/** Also called every frame for every live particle. */
public interface IParticleModifier extends IParticleInitializer {
	void onUpdateParticle(Particle pParticle);
}
