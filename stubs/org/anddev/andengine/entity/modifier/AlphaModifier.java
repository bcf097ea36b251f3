// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class AlphaModifier extends SingleValueSpanShapeModifier {
	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		super(pDuration, pFromAlpha, pToAlpha);
	}

	@Override
	protected void onSetInitialValue(final IEntity pItem, final float pValue) {
		pItem.setAlpha(pValue);
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone, final float pValue) {
		pItem.setAlpha(pValue);
	}

	@Override
	public AlphaModifier clone() {
		return new AlphaModifier(this.getDuration(), this.mFromValue, this.mToValue);
	}
}
