// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseDurationModifier;

/** Moves red, green and blue from their from-values to their to-values over the duration. */
public class ColorModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private final float mFromRed, mToRed, mFromGreen, mToGreen, mFromBlue, mToBlue;

	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
		this(pDuration, pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue, null);
	}

	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue, final IEntityModifier.IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
	}

	/** Pauses (true) or resumes (false) without going back to the start. */
	public void setFinishedStatus(final boolean pFinished) {
		this.mFinished = pFinished;
	}

	@Override
	protected void onManagedInitialize(final IEntity pItem) {
		pItem.setColor(this.mFromRed, this.mFromGreen, this.mFromBlue);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float duration = this.getDuration();
		// Progress is always linear in time, while AndEngine's ColorModifier can also take an ease
		// function, which this stub has no parameter for.
		final float p = duration > 0 ? this.getSecondsElapsed() / duration : 1;
		pItem.setColor(this.mFromRed + (this.mToRed - this.mFromRed) * p, this.mFromGreen + (this.mToGreen - this.mFromGreen) * p, this.mFromBlue + (this.mToBlue - this.mFromBlue) * p);
	}

	@Override
	public ColorModifier clone() {
		return new ColorModifier(this.getDuration(), this.mFromRed, this.mToRed, this.mFromGreen, this.mToGreen, this.mFromBlue, this.mToBlue, (IEntityModifier.IEntityModifierListener) this.mModifierListener);
	}
}
