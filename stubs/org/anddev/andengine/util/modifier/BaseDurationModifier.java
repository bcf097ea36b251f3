// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.util.modifier;

/**
 * Runs for a fixed duration: initialises on its first tick, passes each tick's time (cut at the
 * end) to onManagedUpdate, then finishes and tells its listener once.
 */
public abstract class BaseDurationModifier<T> extends BaseModifier<T> {
	private final float mDuration;
	private float mSecondsElapsed;
	private boolean mInitialized;

	public BaseDurationModifier(final float pDuration, final IModifier.IModifierListener<T> pModifierListener) {
		super(pModifierListener);
		this.mDuration = pDuration;
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	/** Time run so far, including the tick being handled. */
	protected float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final T pItem) {
		if (this.mFinished) {
			return;
		}
		if (!this.mInitialized) {
			this.mInitialized = true;
			this.onManagedInitialize(pItem);
		}
		final float step = Math.max(0, Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed));
		this.mSecondsElapsed += step;
		this.onManagedUpdate(step, pItem);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mFinished = true;
			if (this.mModifierListener != null) {
				this.mModifierListener.onModifierFinished(this, pItem);
			}
		}
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mInitialized = false;
		this.mFinished = false;
	}

	protected abstract void onManagedInitialize(T pItem);

	protected abstract void onManagedUpdate(float pSecondsElapsed, T pItem);
}
