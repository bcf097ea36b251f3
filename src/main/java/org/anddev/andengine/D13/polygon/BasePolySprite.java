/*
 * Draws a textured regular polygon whose vertices come from BasePolygon and whose texture
 * coordinates come from a BasePolygonTextureRegion; the region's side count fixes the vertex count
 * at construction. Drawing binds the region after the shape's transformations and turns texturing
 * back on. The blend mode is set for premultiplied-alpha textures.
 */
package org.anddev.andengine.D13.polygon;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.opengl.util.GLHelper;

public abstract class BasePolySprite extends BasePolygon {
	public BasePolySprite(float pX, float pY, float pWidth, float pHeight, final BasePolygonTextureRegion pPolygonTextureRegion) {
		super(pX, pY, pWidth, pHeight, pPolygonTextureRegion.mSides, true);

        this.mTextureRegion = pPolygonTextureRegion;

		this.initBlendFunction();
	}
	
	public BasePolySprite(float pX, float pY, float pWidth, float pHeight, final BasePolygonTextureRegion pPolygonTextureRegion, final PolygonVertexBuffer pPolygonVertexBuffer) {
		// This path does not call updateVertexBuffer, so the supplied buffer is drawn with
		// whatever vertices it already holds.
		super(pX, pY, pWidth, pHeight, pPolygonTextureRegion.mSides, true, pPolygonVertexBuffer);

        this.mTextureRegion = pPolygonTextureRegion;
		
		this.initBlendFunction();
	}

	protected final BasePolygonTextureRegion mTextureRegion;
    public BasePolygonTextureRegion getTextureRegion(){
        return this.mTextureRegion;
    }

	private void initBlendFunction() {
		// Premultiplied-alpha textures already carry alpha in their colour, so the source factor
		// is GL_ONE.
		if(this.mTextureRegion.getTexture().getTextureOptions().mPreMultipyAlpha) {
			this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	@Override
	protected void onApplyTransformations(final GL10 pGL) {
		super.onApplyTransformations(pGL);

        this.mTextureRegion.onApply(pGL);
	}

	@Override
	protected void onInitDraw(final GL10 pGL) {
		// PolyShape.onInitDraw disables texturing, so it must run first and then be undone here.
		super.onInitDraw(pGL);

		GLHelper.enableTextures(pGL);
		GLHelper.enableTexCoordArray(pGL);
	}

	@Override
	public void reset() {
		super.reset();
		this.initBlendFunction();
	}
	
	public void setSides(int pPolygons)
	{
		// Accepts 3 up to the region's mMaxSides, for example 3 to 6 for a region built with 6
		// sides. The region is updated before mSides and the vertex buffer, so both buffers agree.
		if (pPolygons > this.mTextureRegion.mMaxSides || pPolygons <= 2)
			return;
		this.mTextureRegion.setSides(pPolygons);
		this.mSides = pPolygons;
		this.updateVertexBuffer();
	}

}
