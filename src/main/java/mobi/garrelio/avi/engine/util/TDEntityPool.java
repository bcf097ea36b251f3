package mobi.garrelio.avi.engine.util;

import com.badlogic.gdx.utils.Pool;

import mobi.garrelio.avi.engine.data.TDCannonBulletEntity;

/**
 * Pools cannon bullets; newObject builds a fresh one when no freed instance is left.
 */
public class TDEntityPool extends Pool<TDCannonBulletEntity>{
	public TDEntityPool() {
		super();
	}

	public TDEntityPool(int max) {
		super(max);
	}

	/**
	 * Creates a pool with the specified initial capacity and maximum capacity.
	 */
	public TDEntityPool(int initialCapacity, int max) {
		super(initialCapacity, max);
	}

	@Override
	protected TDCannonBulletEntity newObject() {
		return new TDCannonBulletEntity();
	}
}
