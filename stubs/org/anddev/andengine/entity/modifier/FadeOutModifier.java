// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.modifier;

/** Alpha from 1 to 0. */
public class FadeOutModifier extends AlphaModifier {
	public FadeOutModifier(final float pDuration) {
		super(pDuration, 1, 0);
	}

	@Override
	public FadeOutModifier clone() {
		return new FadeOutModifier(this.getDuration());
	}
}
