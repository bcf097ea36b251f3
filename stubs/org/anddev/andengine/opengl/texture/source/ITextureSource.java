// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.texture.source;

import android.graphics.Bitmap;

/** A bitmap whose size is known before its pixels are read. */
public interface ITextureSource {
	int getWidth();

	int getHeight();

	/** The pixels in ARGB_8888, or null when they cannot be read. */
	Bitmap onLoadBitmap();
}
