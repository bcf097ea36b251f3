/*
 * Gives each new particle a velocity in a random whole-degree direction, with a speed spread
 * evenly around velocity by up to delta either way.
 */
package mobi.garrelio.avi.ui.andengine.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.util.MathUtils;

/**
 * Gives each particle a random direction and a speed of velocity +/- delta.
 */
public class RandomAngleVelocityInitializer implements
        IParticleInitializer {
    // ===========================================================
    // Fields
    // ===========================================================

    public float velocity;

    public float delta;

    // ===========================================================
    // Constructors
    // ===========================================================

    public RandomAngleVelocityInitializer(float velocity, float delta) {
        this.velocity = velocity;
        this.delta=delta;
    }

    @Override
    public void onInitializeParticle(final Particle particle) {

        // Whole degrees only; 0 and 360 give the same direction.
        int s = MathUtils.random(0, 360);
        float angle = MathUtils.degToRad(s);
        // Speed falls in [velocity - delta, velocity + delta); for example velocity 50 and delta
        // 10 give speeds from 40 up to 60.
        float vel = velocity
                - delta
                + MathUtils.RANDOM.nextFloat()
                * 2 * delta;

        // Sine drives X and cosine drives Y, so angle 0 points along +Y; either way the vector
        // always has length vel.
        particle.getPhysicsHandler().setVelocity(
                com.badlogic.gdx.math.MathUtils.sin(angle) * vel,
                com.badlogic.gdx.math.MathUtils.cos(angle) * vel);

    }
}
