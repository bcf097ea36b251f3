// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.primitive;

import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/** An untextured quad in its colour. */
public class Rectangle extends RectangularShape {
	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight) {
		this(pX, pY, pWidth, pHeight, newVertexBuffer(pWidth, pHeight));
	}

	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pRectangleVertexBuffer);
	}

	private static RectangleVertexBuffer newVertexBuffer(final float pWidth, final float pHeight) {
		final RectangleVertexBuffer buffer = new RectangleVertexBuffer(GL11.GL_STATIC_DRAW);
		buffer.update(pWidth, pHeight);
		return buffer;
	}

	@Override
	protected void onUpdateVertexBuffer() {
		((RectangleVertexBuffer) this.getVertexBuffer()).update(this.mWidth, this.mHeight);
	}
}
