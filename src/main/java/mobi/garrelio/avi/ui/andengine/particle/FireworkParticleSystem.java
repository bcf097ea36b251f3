/*
 * Configures a ParticleSystem as a burst from a single point whose particles get random-angle
 * velocities and reflect off the edges of the game camera. One constructor takes the particle
 * count, lifetime and speed range from the caller, while the other uses the fixed class defaults.
 */
package mobi.garrelio.avi.ui.andengine.particle;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.ui.andengine.particle.initializer.RandomAngleVelocityInitializer;
import mobi.garrelio.avi.ui.andengine.particle.modifier.OffCameraReflectModifier;

import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;

public class FireworkParticleSystem extends ParticleSystem{
	static final float velocity = 200;
	static final float deltaVelocity = 20;
	static final int maxParticles = 150;
	static final float expirationTime = 3;
	/**
	 * A single instance shared by every system built with the short constructor.
	 */
	static final RandomAngleVelocityInitializer randomAngleVelocityInitializer = new RandomAngleVelocityInitializer(velocity, deltaVelocity);
	public FireworkParticleSystem(float pX, float pY, float pMinVelocity, float pMaxVelocity,
			int pEmitParticles, float pMaxLiveTime, GameSceneActivity pGameSceneActivity) {
		// The particle count and lifetime come from the caller, with a new velocity initializer
		// for each system.
		super(new PointParticleEmitter(pX, pY), 10000, 10000, pEmitParticles, null, pMaxLiveTime);
		addParticleInitializer(new RandomAngleVelocityInitializer(pMinVelocity, pMaxVelocity));
		addParticleModifier(new OffCameraReflectModifier(pGameSceneActivity.camera));
	}

	public FireworkParticleSystem(float pX, float pY, GameSceneActivity pGameSceneActivity) {
		super(new PointParticleEmitter(pX, pY), 10000, 10000, maxParticles, null, expirationTime);
		addParticleInitializer(randomAngleVelocityInitializer);
		addParticleModifier(new OffCameraReflectModifier(pGameSceneActivity.camera));
	}

}
