/*
 * Turns a PolygonTextureRegion's pixel rectangle into texture coordinates from 0 to 1 for the base
 * buffer. Each getter reads the region and its texture at call time and caches nothing. Example: a
 * region at x 64, 32 wide, on a 256-wide texture gives X1 0.25 and X2 0.375.
 */
package org.anddev.andengine.D13.polygon;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * Texture coordinates of a PolygonTextureRegion: its rectangle on the texture, as fractions of
 * the texture's size, with the region's current side count.
 */
public class PolygonTextureRegionBuffer extends BasePolygonTextureRegionBuffer {
	// ===========================================================
	// Constructors
	// ===========================================================

	public PolygonTextureRegionBuffer(final int pPolySides, final PolygonTextureRegion pTextureRegion, final int pDrawType) {
		super(pPolySides, pTextureRegion, pDrawType);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected int getSides() {
		// The side count comes from the region on each call, not from the pPolySides given to the
		// constructor.
		return this.mTextureRegion.getSides();
	}

	@Override
	protected float getX1() {
		final Texture texture = this.mTextureRegion.getTexture();
		// The cast applies before the division, so the result is not cut to 0 by integer division.
		return (float) this.mTextureRegion.getTexturePositionX() / texture.getWidth();
	}

	@Override
	protected float getX2() {
		final Texture texture = this.mTextureRegion.getTexture();
		return (float) (this.mTextureRegion.getTexturePositionX() + this.mTextureRegion.getWidth()) / texture.getWidth();
	}

	@Override
	protected float getY1() {
		final Texture texture = this.mTextureRegion.getTexture();
		return (float) this.mTextureRegion.getTexturePositionY() / texture.getHeight();
	}

	@Override
	protected float getY2() {
		final Texture texture = this.mTextureRegion.getTexture();
		return (float) (this.mTextureRegion.getTexturePositionY() + this.mTextureRegion.getHeight()) / texture.getHeight();
	}
}
