/*
 * On each update it compares the particle's scaled bounding box with the camera bounds. When the
 * box sticks out on a side, the velocity component for that axis is turned to point back inside.
 * The sign is set with Math.abs instead of being flipped, so a particle that stays outside for
 * several frames keeps heading inward rather than switching back and forth. Position is never
 * clamped; the particle returns on its own velocity.
 */
package mobi.garrelio.avi.ui.andengine.particle.modifier;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;

/**
 * Bounces particles back when they reach the camera bounds.
 */
public class OffCameraReflectModifier implements IParticleModifier {
	// ===========================================================
	// Fields
	// ===========================================================

	private final Camera mCamera;

	// ===========================================================
	// Constructors
	// ===========================================================

	public OffCameraReflectModifier(Camera camera) {
		super();
		this.mCamera = camera;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public Camera getCamera() {
		return mCamera;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onInitializeParticle(Particle particle) {
	}

	@Override
	public void onUpdateParticle(final Particle particle)

	{
		// The left and top edges come from the position, and the right and bottom edges add the
		// scaled size.
		final float x = particle.getX();
		final float y = particle.getY();
		final float rX = x + particle.getWidthScaled();
		final float bY = y + particle.getHeightScaled();

		// Example: velocity X of -5 past the left edge becomes 5, and a velocity X that is already
		// 5 stays 5. If the box is wider than the camera, the left test wins.
		if (x < mCamera.getMinX()) {
			particle.getPhysicsHandler().setVelocityX(
					Math.abs(particle.getPhysicsHandler().getVelocityX()));
		} else if (rX > mCamera.getMaxX()) {
			particle.getPhysicsHandler().setVelocityX(
					-Math.abs(particle.getPhysicsHandler().getVelocityX()));
		}
		// The Y axis follows the same rule, with the top test taking priority over the bottom one.
		if (y < mCamera.getMinY()) {
			particle.getPhysicsHandler().setVelocityY(
					Math.abs(particle.getPhysicsHandler().getVelocityY()));
		} else if (bY > mCamera.getMaxY()) {
			particle.getPhysicsHandler().setVelocityY(
					-Math.abs(particle.getPhysicsHandler().getVelocityY()));
		}
	}
}
