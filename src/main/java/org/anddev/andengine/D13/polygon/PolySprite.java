/*
 * Textured polygon sprite that requires a PolygonTextureRegion and returns it typed as such.
 */
package org.anddev.andengine.D13.polygon;

public class PolySprite extends BasePolySprite{

	public PolySprite(float pX, float pY, float pWidth, float pHeight, PolygonTextureRegion pPolygonTextureRegion) {
		super(pX, pY, pWidth, pHeight, pPolygonTextureRegion);
	}

	public PolySprite(float pX, float pY, float pWidth, float pHeight, PolygonTextureRegion pPolygonTextureRegion, PolygonVertexBuffer pPolygonTextureVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pPolygonTextureRegion, pPolygonTextureVertexBuffer);
	}

	/**
	 * Takes its width and height from the region's pixel size.
	 */
	public PolySprite(float pX, float pY, PolygonTextureRegion pPolygonTextureRegion, PolygonVertexBuffer pPolygonTextureVertexBuffer) {
		super(pX, pY, pPolygonTextureRegion.getWidth(), pPolygonTextureRegion.getHeight(), pPolygonTextureRegion, pPolygonTextureVertexBuffer);
	}

	@Override
	public PolygonTextureRegion getTextureRegion(){
		return (PolygonTextureRegion) this.mTextureRegion;
	}

}
