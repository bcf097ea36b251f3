package mobi.garrelio.avi.ui.andengine.effects;

import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * A small burst of particles of one colour where a cannon bullet hits. showEffect hands the
 * particles to the game's particle system and keeps nothing running, so the effect can go back to
 * its pool at once.
 */
public class SplashingEffect implements IEffect {
	private float x;
	private float y;
	private float r;
	private float g;
	private float b;

	public void init(float x, float y, float r, float g, float b) {
		this.x = x;
		this.y = y;
		this.r = r;
		this.g = g;
		this.b = b;
	}

	@Override
	public void showEffect() {
		TDGameEngine.particleSystem.spawnParticlesGroup(
				x, y, ApplicationEnvironment.splashingParticleNum, 2, 3.3f*TDGameEngine.gridSize, 5.0f*TDGameEngine.gridSize,
				r, g, b);
	}
}
