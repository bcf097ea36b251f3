/*
 * Shares one libgdx Pool of RingEffect objects, created with room for 10 and keeping at most 30
 * free; RingEffect returns itself here when its timer ends.
 */
package mobi.garrelio.avi.ui.andengine.effects;

import com.badlogic.gdx.utils.Pool;

public class RingEffectPool extends Pool<RingEffect> {
	public static RingEffectPool instance = new RingEffectPool(10, 30);

	public RingEffectPool() {
		super();
	}

	public RingEffectPool(int initialCapacity) {
		super(initialCapacity);
	}

	public RingEffectPool(int initialCapacity, int max) {
		super(initialCapacity, max);
	}

	@Override
	protected RingEffect newObject() {
		return new RingEffect();
	}
	
}
