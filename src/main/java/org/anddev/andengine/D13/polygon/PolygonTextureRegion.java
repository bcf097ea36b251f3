/*
 * A texture region that also carries a polygon side count, which it passes on when it builds its
 * texture-coordinate buffer, so the buffer can lay out one coordinate pair per corner instead of a
 * quad's four.
 */
package org.anddev.andengine.D13.polygon;

import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.opengl.texture.Texture;

public class PolygonTextureRegion extends BasePolygonTextureRegion {
	// ===========================================================
	// Constants
	// ===========================================================

	// ===========================================================
	// Fields
	// ===========================================================



	// ===========================================================
	// Constructors
	// ===========================================================

	public PolygonTextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight, final int sides) {
		// The side count is passed up unchanged; this class keeps no state of its own.
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight, sides);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public PolygonTextureRegion clone() {
		// The copy gets the same texture, position, size and side count, so it builds its own
		// buffer with the same layout.
		return new PolygonTextureRegion(this.mTexture, this.mTexturePositionX, this.mTexturePositionY, this.mWidth, this.mHeight, this.mSides);
	}

	@Override
	public PolygonTextureRegionBuffer getTextureBuffer() {
		// The cast holds because this class builds its buffer in onCreateTextureRegionBuffer
		// below.
		return (PolygonTextureRegionBuffer) this.mTextureRegionBuffer;
	}

	@Override
	protected PolygonTextureRegionBuffer onCreateTextureRegionBuffer() {
		// Uses GL_STATIC_DRAW because a region's texture coordinates are expected to change
		// rarely.
		return new PolygonTextureRegionBuffer(this.mSides, this, GL11.GL_STATIC_DRAW);
	}
}
