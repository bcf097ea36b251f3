/*
 * Holds reusable LargeStarEffect objects in one shared libgdx Pool, starting with room for 10 and
 * keeping at most 30 free.
 */
package mobi.garrelio.avi.ui.andengine.effects;

import com.badlogic.gdx.utils.Pool;

public class LargeStarEffectPool extends Pool<LargeStarEffect> {
	public static LargeStarEffectPool instance = new LargeStarEffectPool(10, 30);

	public LargeStarEffectPool() {
		super();
	}

	public LargeStarEffectPool(int initialCapacity) {
		super(initialCapacity);
	}

	public LargeStarEffectPool(int initialCapacity, int max) {
		super(initialCapacity, max);
	}

	@Override
	protected LargeStarEffect newObject() {
		// New instances have zeroed fields and need init before showEffect.
		return new LargeStarEffect();
	}
}
