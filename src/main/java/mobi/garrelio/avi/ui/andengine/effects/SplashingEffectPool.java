/*
 * Shares one libgdx Pool of SplashingEffect objects, created with room for 20 and keeping at most
 * 50 free, more than the other effect pools.
 */
package mobi.garrelio.avi.ui.andengine.effects;

import com.badlogic.gdx.utils.Pool;

public class SplashingEffectPool extends Pool<SplashingEffect> {
	public static SplashingEffectPool instance = new SplashingEffectPool(20, 50);

	public SplashingEffectPool() {
		super();
	}

	public SplashingEffectPool(int initialCapacity) {
		super(initialCapacity);
	}

	public SplashingEffectPool(int initialCapacity, int max) {
		super(initialCapacity, max);
	}

	@Override
	protected SplashingEffect newObject() {
		return new SplashingEffect();
	}
	
}
