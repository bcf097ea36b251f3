// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.util.modifier;

/** Moves one value from pFromValue to pToValue in step with the time run. */
public abstract class BaseSingleValueSpanModifier<T> extends BaseDurationModifier<T> {
	protected final float mFromValue;
	protected final float mToValue;

	public BaseSingleValueSpanModifier(final float pDuration, final float pFromValue, final float pToValue) {
		super(pDuration, null);
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	@Override
	protected void onManagedInitialize(final T pItem) {
		this.onSetInitialValue(pItem, this.mFromValue);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final T pItem) {
		final float duration = this.getDuration();
		final float percentageDone = duration > 0 ? this.getSecondsElapsed() / duration : 1;
		this.onSetValue(pItem, percentageDone, this.mFromValue + (this.mToValue - this.mFromValue) * percentageDone);
	}

	protected abstract void onSetInitialValue(T pItem, float pValue);

	protected abstract void onSetValue(T pItem, float pPercentageDone, float pValue);
}
