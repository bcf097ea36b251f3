// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.texture.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A drawable resource image. Its size is read at once, unscaled. */
public class ResourceTextureSource implements ITextureSource {
	private final Context mContext;
	private final int mDrawableResourceID;
	private final int mWidth;
	private final int mHeight;

	public ResourceTextureSource(final Context pContext, final int pDrawableResourceID) {
		this.mContext = pContext;
		this.mDrawableResourceID = pDrawableResourceID;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inScaled = false;
		BitmapFactory.decodeResource(pContext.getResources(), pDrawableResourceID, options);
		this.mWidth = Math.max(options.outWidth, 0);
		this.mHeight = Math.max(options.outHeight, 0);
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public Bitmap onLoadBitmap() {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScaled = false;
		return BitmapFactory.decodeResource(this.mContext.getResources(), this.mDrawableResourceID, options);
	}

	@Override
	public String toString() {
		return "resource " + this.mDrawableResourceID;
	}
}
