// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/** Turns the entity by pRotation degrees over the duration, from the rotation it has at the start. */
public class RotationByModifier extends SingleValueSpanShapeModifier {
	private float mStartRotation;

	public RotationByModifier(final float pDuration, final float pRotation) {
		super(pDuration, 0, pRotation);
	}

	@Override
	protected void onSetInitialValue(final IEntity pItem, final float pValue) {
		this.mStartRotation = pItem.getRotation();
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone, final float pValue) {
		pItem.setRotation(this.mStartRotation + pValue);
	}

	@Override
	public RotationByModifier clone() {
		return new RotationByModifier(this.getDuration(), this.mToValue);
	}
}
