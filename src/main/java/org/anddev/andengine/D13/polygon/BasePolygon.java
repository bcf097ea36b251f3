/*
 * Regular polygon shape whose vertex buffer is rebuilt from its width, height and side count, with
 * the local origin as its corner.
 */
package org.anddev.andengine.D13.polygon;

import javax.microedition.khronos.opengles.GL11;

public class BasePolygon  extends PolyShape {
	public BasePolygon(float pX, float pY, float pWidth, float pHeight, int pSides, boolean pFill) {
		// The default buffer is sized for pSides vertices, uses static draw and is filled once
		// here; the other constructor leaves a supplied buffer as it is.
		super(pX, pY, pWidth, pHeight, pSides, pFill, new PolygonVertexBuffer(pSides, GL11.GL_STATIC_DRAW));

		this.updateVertexBuffer();
	}

	public BasePolygon(float pX, float pY, float pWidth, float pHeight, int pSides, boolean pFill, PolygonVertexBuffer pPolygonVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pSides, pFill, pPolygonVertexBuffer);
	}

	@Override
	public PolygonVertexBuffer getVertexBuffer() {
		return (PolygonVertexBuffer)super.getVertexBuffer();
	}

	@Override
	public void onUpdateVertexBuffer() {
		this.getVertexBuffer().update(0, 0, this.mWidth, this.mHeight, this.mSides);
	}
}
