/*
 * Concrete untextured polygon that exposes the BasePolygon constructors and fills by default.
 */
package org.anddev.andengine.D13.polygon;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.opengl.util.GLHelper;

public class Polygon extends BasePolygon {
	public Polygon(float pX, float pY, float pWidth, float pHeight, int pSides) {
		// Fill defaults to true, so the shape is drawn as a triangle fan.
		super(pX, pY, pWidth, pHeight, pSides, true);
	}
    public Polygon(float pX, float pY, float pWidth, float pHeight, int pSides, boolean pFill) {
        super(pX, pY, pWidth, pHeight, pSides, pFill);
    }

	public Polygon(float pX, float pY, float pWidth, float pHeight, int pSides, boolean pFill, PolygonVertexBuffer pPolygonVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pSides, pFill, pPolygonVertexBuffer);
	}

    @Override
    protected void onInitDraw(final GL10 pGL) {
        super.onInitDraw(pGL);

        // Texturing and texture coordinates are turned off after the base setup, so no texture
        // state from an earlier draw applies.
        GLHelper.disableTextures(pGL);
        GLHelper.disableTexCoordArray(pGL);
    }
}
