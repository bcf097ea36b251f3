/*
 * Draws each string twice into the font's canvas: a black copy shifted right and down by a tenth
 * of the text size, then the font's own color on top, giving a drop shadow.
 */
package org.anddev.andengine.opengl.font;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class StereoscopicFont extends Font {
	// ===========================================================
	// Constructors
	// ===========================================================

	public StereoscopicFont(final Texture pTexture, final Typeface font, final float pSize, final boolean pAntiAlias, final int pColor) {
		super(pTexture, font, pSize, pAntiAlias, pColor);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void drawCharacterString(final String line) {
		final Paint paint = this.mPaint;
		// The shadow offset scales with the text size, so a 20 px font shifts it 2 px on each
		// axis.
		final float offset = paint.getTextSize() / 10;
		final int oldColor = paint.getColor();

		paint.setAlpha(1);
		paint.setColor(Color.BLACK);
		
		/* Draw the black background. */
		mCanvas.drawText(line, 0 + offset, mFontMetrics.ascent * -1 + offset, paint);
		
		// Restores the color saved before the shadow pass, so the front text and later strings use
		// the font's color.
		paint.setColor(oldColor);

		/* Draw the front. */
		mCanvas.drawText(line, 0, mFontMetrics.ascent * -1, paint);
		
	}
}
