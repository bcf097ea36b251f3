// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.util.Debug;

/**
 * Text measured with an android.graphics.Paint. Each character is given a place in the texture
 * when first asked for; its glyph is drawn (drawCharacterString on mCanvas) and sent to the
 * texture at the next frame, once the font is loaded in a FontManager.
 */
public class Font {
	protected final Paint mPaint;
	protected final Canvas mCanvas = new Canvas();
	protected final Paint.FontMetrics mFontMetrics;

	private final Texture mTexture;
	private final int mLineHeight;
	private final SparseArray<Letter> mLetters = new SparseArray<Letter>();
	private final ArrayList<Letter> mLettersToDraw = new ArrayList<Letter>();
	private int mNextX;
	private int mNextY;

	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mTexture = pTexture;
		this.mPaint = new Paint();
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
		this.mFontMetrics = this.mPaint.getFontMetrics();
		// A Paint that can't measure glyphs (no renderer) gives no height: a line is then the text size.
		final float lineHeight = this.mFontMetrics.descent - this.mFontMetrics.ascent;
		this.mLineHeight = (int) Math.ceil(lineHeight > 0 ? lineHeight : pSize);
	}

	public Texture getTexture() {
		return this.mTexture;
	}

	public int getLineHeight() {
		return this.mLineHeight;
	}

	public float getStringWidth(final String pText) {
		return this.mPaint.measureText(pText);
	}

	public synchronized Letter getLetter(final char pCharacter) {
		Letter letter = this.mLetters.get(pCharacter);
		if (letter == null) {
			final float advance = this.mPaint.measureText(String.valueOf(pCharacter));
			final int width = Math.max(1, (int) Math.ceil(advance));
			final int height = Math.max(1, this.mLineHeight);
			if (this.mNextX + width > this.mTexture.getWidth()) {
				this.mNextX = 0;
				this.mNextY += height;
			}
			if (this.mNextY + height > this.mTexture.getHeight()) {
				Debug.e("Font texture full; glyphs start over at the top");
				this.mNextX = 0;
				this.mNextY = 0;
			}
			letter = new Letter(pCharacter, advance, width, height, this.mNextX, this.mNextY, this.mTexture);
			this.mNextX += width;
			this.mLetters.put(pCharacter, letter);
			this.mLettersToDraw.add(letter);
		}
		return letter;
	}

	/** Draws one character at the left of mCanvas, its baseline one ascent down. */
	protected void drawCharacterString(final String pCharacterAsString) {
		this.mCanvas.drawText(pCharacterAsString, 0, -this.mFontMetrics.ascent, this.mPaint);
	}

	/** On the GL thread: draws the new glyphs and sends them to the texture once it is loaded. */
	public synchronized void update(final GL10 pGL) {
		if (this.mLettersToDraw.isEmpty() || this.mTexture.getHardwareTextureID() == -1) {
			return;
		}
		pGL.glBindTexture(GL10.GL_TEXTURE_2D, this.mTexture.getHardwareTextureID());
		for (final Letter letter : this.mLettersToDraw) {
			final Bitmap bitmap = Bitmap.createBitmap(letter.mWidth, letter.mHeight, Bitmap.Config.ARGB_8888);
			this.mCanvas.setBitmap(bitmap);
			this.drawCharacterString(String.valueOf(letter.mCharacter));
			this.mCanvas.setBitmap(null);
			final ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getRowBytes() * bitmap.getHeight());
			bitmap.copyPixelsToBuffer(pixels);
			pixels.position(0);
			pGL.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, letter.mTexturePositionX, letter.mTexturePositionY, letter.mWidth, letter.mHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
			bitmap.recycle();
		}
		this.mLettersToDraw.clear();
	}

	/** A character's place in the texture and how far it moves the pen. */
	public static class Letter {
		public final char mCharacter;
		public final float mAdvance;
		public final int mWidth;
		public final int mHeight;
		public final int mTexturePositionX;
		public final int mTexturePositionY;
		public final float mU1, mV1, mU2, mV2;

		Letter(final char pCharacter, final float pAdvance, final int pWidth, final int pHeight, final int pX, final int pY, final Texture pTexture) {
			this.mCharacter = pCharacter;
			this.mAdvance = pAdvance;
			this.mWidth = pWidth;
			this.mHeight = pHeight;
			this.mTexturePositionX = pX;
			this.mTexturePositionY = pY;
			this.mU1 = (float) pX / pTexture.getWidth();
			this.mV1 = (float) pY / pTexture.getHeight();
			this.mU2 = (float) (pX + pWidth) / pTexture.getWidth();
			this.mV2 = (float) (pY + pHeight) / pTexture.getHeight();
		}
	}
}
