/*
 * During the span between the two times it pushes each particle along its current direction of
 * travel, with a strength f that the base span modifier interpolates between the two given values.
 * The initial-value hook does nothing, so the push starts with the first update inside the span.
 */
package mobi.garrelio.avi.ui.andengine.particle.modifier;

import android.util.FloatMath;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.BaseSingleValueSpanModifier;

/**
 * Adds acceleration along the particle's current direction of motion.
 */
public class AccelerationModifier extends BaseSingleValueSpanModifier {
	// ===========================================================
	// Constructors
	// ===========================================================

	public AccelerationModifier(float time1,float time2, float f, float g) {
		super(time1,time2, f, g);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onSetInitialValue(Particle particle, float f) {
		
	}

	@Override
	protected void onSetValue(Particle particle, float f) {
		final float vX=particle.getPhysicsHandler().getVelocityX();
		final float vY=particle.getPhysicsHandler().getVelocityY();
		
		// Dividing the velocity by this speed gives a unit direction, so only f sets the size of
		// the push.
		final float speed=FloatMath.sqrt(vX*vX+vY*vY);
		
		// Adds to the existing acceleration instead of replacing it, so it stacks with anything
		// else that already set acceleration this update. For example velocity (3, 4) and f 10 add
		// (6, 8).
		particle.getPhysicsHandler().setAcceleration(particle.getPhysicsHandler().getAccelerationX()+f*vX/speed,
				particle.getPhysicsHandler().getAccelerationY()+f*vY/speed);
	}
}
