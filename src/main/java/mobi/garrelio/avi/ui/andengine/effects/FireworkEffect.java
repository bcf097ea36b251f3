/*
 * Shows a firework at a point: a particle burst in a random bright color plus a pooled bloom glow
 * in the same color. The bloom is taken from BloomEffectPool at construction or init and returns
 * to the pool by itself when its animation ends.
 */
package mobi.garrelio.avi.ui.andengine.effects;

import com.badlogic.gdx.math.MathUtils;

import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.TDGameEngine;

public class FireworkEffect implements IEffect {
	private float x;
	private float y;
	
	BloomEffect bloom;
	
	/**
	 * Leaves bloom null, so init must run before showEffect.
	 */
	public FireworkEffect() {
		this.x = 0;
		this.y = 0;
	}

	public FireworkEffect(float x, float y) {
		this.x = x;
		this.y = y;
		// After the bloom finishes it is back in the pool and may be handed out again, so call
		// init before showing this firework a second time.
		bloom = BloomEffectPool.instance.obtain();
	}
	
	public void init(float x, float y) {
		this.x = x;
		this.y = y;
		bloom = BloomEffectPool.instance.obtain();
	}
	
	
	@Override
	public void showEffect() {
		float r = MathUtils.random();
		float g = MathUtils.random();
		float b = MathUtils.random();
		// one channel gets a bright level, the other two a random level
		int choice = MathUtils.random(3);
		// levelA is 0.75 or 1.0; the other two channels each get 0, 0.25, 0.5, 0.75 or 1.0.
		float levelA = MathUtils.random(3, 4)*0.25f;
		switch(choice) {
		case 0:
			r = levelA;
			g = MathUtils.random(0, 4)*0.25f;
			b = MathUtils.random(0, 4)*0.25f;
			break;
		case 1:
			g = levelA;
			r = MathUtils.random(0, 4)*0.25f;
			b = MathUtils.random(0, 4)*0.25f;
			break;
		default:
			r = MathUtils.random(0, 4)*0.25f;
			g = MathUtils.random(0, 4)*0.25f;
			b = levelA;
		}
		
		// Both particle distances scale with gridSize, so the burst keeps its size relative to the
		// grid.
		TDGameEngine.particleSystem.spawnParticlesGroup(
				x, y, ApplicationEnvironment.fireworkParticleNum, 2, 3.3f*TDGameEngine.gridSize, 5.0f*TDGameEngine.gridSize,
				r, g, b);
		

		// The bloom grows from 1.5 to 5 grid cells over a duration of 2, in the particle color.
		bloom.init(x, y, 1.5f, 5f, 2f, r, g, b);
		bloom.showEffect();
	}
}
