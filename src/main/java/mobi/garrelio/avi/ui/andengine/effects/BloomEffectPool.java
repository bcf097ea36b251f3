/*
 * Keeps reusable BloomEffect objects in one shared libgdx Pool, so glow effects need not be
 * allocated per explosion.
 */
package mobi.garrelio.avi.ui.andengine.effects;

import com.badlogic.gdx.utils.Pool;

public class BloomEffectPool extends Pool<BloomEffect> {
	/**
	 * Starts with room for 10 and keeps at most 30 free instances; freed ones past that are
	 * dropped.
	 */
	public static BloomEffectPool instance = new BloomEffectPool(10, 30);

	public BloomEffectPool() {
		super();
	}

	public BloomEffectPool(int initialCapacity) {
		super(initialCapacity);
	}

	public BloomEffectPool(int initialCapacity, int max) {
		super(initialCapacity, max);
	}

	@Override
	protected BloomEffect newObject() {
		return new BloomEffect();
	}
}
