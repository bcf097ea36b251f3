// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.texture;

import javax.microedition.khronos.opengles.GL10;

/** How a texture is filtered and wrapped, and whether its colours are premultiplied by alpha. */
public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions(GL10.GL_NEAREST, GL10.GL_CLAMP_TO_EDGE, false);
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, true);
	public static final TextureOptions REPEATING_BILINEAR_PREMULTIPLYALPHA = new TextureOptions(GL10.GL_LINEAR, GL10.GL_REPEAT, true);

	final int mFilter;
	final int mWrap;
	public final boolean mPreMultipyAlpha;

	private TextureOptions(final int pFilter, final int pWrap, final boolean pPreMultipyAlpha) {
		this.mFilter = pFilter;
		this.mWrap = pWrap;
		this.mPreMultipyAlpha = pPreMultipyAlpha;
	}
}
