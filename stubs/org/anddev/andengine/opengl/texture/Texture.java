// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.texture;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.util.Debug;

/**
 * A power-of-two texture made of bitmaps (sources) placed at given positions. It is sent to GL
 * when its TextureManager loads it, and again after sources are added.
 */
public class Texture {
	private final int mWidth;
	private final int mHeight;
	private final TextureOptions mTextureOptions;
	private final ITextureStateListener mTextureStateListener;
	private Format mFormat = Format.RGBA_8888;
	private final ArrayList<TextureSourceWithLocation> mTextureSources = new ArrayList<TextureSourceWithLocation>();
	private int mHardwareTextureID = -1;
	private boolean mUpdateOnHardwareNeeded = true;

	public Texture(final int pWidth, final int pHeight) {
		this(pWidth, pHeight, TextureOptions.DEFAULT, null);
	}

	public Texture(final int pWidth, final int pHeight, final ITextureStateListener pTextureStateListener) {
		this(pWidth, pHeight, TextureOptions.DEFAULT, pTextureStateListener);
	}

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this(pWidth, pHeight, pTextureOptions, null);
	}

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions, final ITextureStateListener pTextureStateListener) throws IllegalArgumentException {
		if (!isPowerOfTwo(pWidth) || !isPowerOfTwo(pHeight)) {
			throw new IllegalArgumentException("Texture sides must be powers of two: " + pWidth + "x" + pHeight);
		}
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureOptions = pTextureOptions;
		this.mTextureStateListener = pTextureStateListener;
	}

	private static boolean isPowerOfTwo(final int pValue) {
		return pValue > 0 && (pValue & (pValue - 1)) == 0;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	/** The GL name once loaded, else -1. */
	public int getHardwareTextureID() {
		return this.mHardwareTextureID;
	}

	public TextureOptions getTextureOptions() {
		return this.mTextureOptions;
	}

	/** The bitmap format used when sending to GL. */
	public void setFormat(final Format pFormat) {
		this.mFormat = pFormat;
		this.mUpdateOnHardwareNeeded = true;
	}

	/** Refuses a source that does not fit inside the texture at that position. */
	public TextureSourceWithLocation addTextureSource(final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY) throws IllegalArgumentException {
		if (pTexturePositionX < 0 || pTexturePositionY < 0 || pTexturePositionX + pTextureSource.getWidth() > this.mWidth || pTexturePositionY + pTextureSource.getHeight() > this.mHeight) {
			throw new IllegalArgumentException("Supplied TextureSource must not exceed bounds of Texture");
		}
		final TextureSourceWithLocation location = new TextureSourceWithLocation(pTextureSource, pTexturePositionX, pTexturePositionY);
		this.mTextureSources.add(location);
		this.mUpdateOnHardwareNeeded = true;
		return location;
	}

	boolean isUpdateOnHardwareNeeded() {
		return this.mUpdateOnHardwareNeeded;
	}

	/** On the GL thread: makes the GL texture if needed and sends every source's pixels. */
	void loadToHardware(final GL10 pGL) {
		if (this.mHardwareTextureID == -1) {
			final int[] ids = new int[1];
			pGL.glGenTextures(1, ids, 0);
			this.mHardwareTextureID = ids[0];
		}
		this.mUpdateOnHardwareNeeded = false;
		pGL.glBindTexture(GL10.GL_TEXTURE_2D, this.mHardwareTextureID);
		pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, this.mTextureOptions.mFilter);
		pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, this.mTextureOptions.mFilter);
		pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, this.mTextureOptions.mWrap);
		pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, this.mTextureOptions.mWrap);
		pGL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, this.mFormat.mGLFormat, this.mWidth, this.mHeight, 0, this.mFormat.mGLFormat, this.mFormat.mGLType, null);
		for (final TextureSourceWithLocation location : this.mTextureSources.toArray(new TextureSourceWithLocation[0])) {
			final Bitmap bitmap = location.mTextureSource.onLoadBitmap();
			if (bitmap == null) {
				Debug.e("No bitmap from " + location.mTextureSource);
				continue;
			}
			subImage(pGL, bitmap, location.mTexturePositionX, location.mTexturePositionY, this.mFormat);
			bitmap.recycle();
		}
		if (this.mTextureStateListener != null) {
			this.mTextureStateListener.onLoadedToHardware(this);
		}
	}

	/** Sends a bitmap's pixels, converted to the format, into part of the bound texture. */
	private static void subImage(final GL10 pGL, final Bitmap pBitmap, final int pX, final int pY, final Format pFormat) {
		final int width = pBitmap.getWidth();
		final int height = pBitmap.getHeight();
		final int[] argb = new int[width * height];
		pBitmap.getPixels(argb, 0, width, 0, 0, width, height);
		final ByteBuffer pixels = ByteBuffer.allocateDirect(argb.length * (pFormat == Format.RGB565 ? 2 : 4)).order(ByteOrder.nativeOrder());
		// Colours are sent as Bitmap.getPixels returns them, which is not premultiplied by alpha,
		// and the options' mPreMultipyAlpha is never read here. AndEngine instead uploads
		// premultiplied pixels through GLUtils when that flag is set.
		for (final int p : argb) {
			if (pFormat == Format.RGB565) {
				pixels.putShort((short) (((p >> 8) & 0xF800) | ((p >> 5) & 0x07E0) | ((p >> 3) & 0x001F)));
			} else {
				pixels.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
			}
		}
		pixels.position(0);
		pGL.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, pX, pY, width, height, pFormat.mGLFormat, pFormat.mGLType, pixels);
	}

	public enum Format {
		RGBA_8888(GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE),
		RGB565(GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5);

		final int mGLFormat;
		final int mGLType;

		Format(final int pGLFormat, final int pGLType) {
			this.mGLFormat = pGLFormat;
			this.mGLType = pGLType;
		}
	}

	public static class TextureSourceWithLocation {
		final ITextureSource mTextureSource;
		final int mTexturePositionX;
		final int mTexturePositionY;

		TextureSourceWithLocation(final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY) {
			this.mTextureSource = pTextureSource;
			this.mTexturePositionX = pTexturePositionX;
			this.mTexturePositionY = pTexturePositionY;
		}

		public int getTexturePositionX() {
			return this.mTexturePositionX;
		}

		public int getTexturePositionY() {
			return this.mTexturePositionY;
		}
	}

	public interface ITextureStateListener {
		void onLoadedToHardware(Texture pTexture);
	}
}
