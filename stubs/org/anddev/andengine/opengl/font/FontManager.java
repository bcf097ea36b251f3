// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/** The fonts of one engine; each frame their new glyphs go to their textures. */
public class FontManager {
	private final ArrayList<Font> mFonts = new ArrayList<Font>();

	public synchronized void loadFont(final Font pFont) {
		if (!this.mFonts.contains(pFont)) {
			this.mFonts.add(pFont);
		}
	}

	/** On the GL thread, each frame, after the textures. */
	public synchronized void updateFonts(final GL10 pGL) {
		for (final Font font : this.mFonts) {
			font.update(pGL);
		}
	}
}
