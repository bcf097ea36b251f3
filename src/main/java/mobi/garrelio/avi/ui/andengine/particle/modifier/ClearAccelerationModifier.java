/*
 * Sets acceleration back to zero on every particle update, so modifiers that add to acceleration
 * start from nothing each frame; if it ran after them it would wipe out what they added.
 */
package mobi.garrelio.avi.ui.andengine.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;

/**
 * Resets the particle's acceleration on every update.
 */
public class ClearAccelerationModifier implements IParticleModifier {
	@Override
	public void onInitializeParticle(Particle particle) {
	}

	@Override
	public void onUpdateParticle(Particle particle) {
		particle.getPhysicsHandler().setAcceleration(0, 0);
	}
}
