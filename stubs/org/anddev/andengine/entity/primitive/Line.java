// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.primitive;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

/** A line from (x1, y1) to (x2, y2), lineWidth pixels wide. Its position is its first end. */
public class Line extends Shape {
	private static final float LINE_WIDTH_DEFAULT = 1;

	private float mX2;
	private float mY2;
	private final float mLineWidth;
	private final VertexBuffer mVertexBuffer = new VertexBuffer(4, GL11.GL_STATIC_DRAW) {
	};

	public Line(final float pX1, final float pY1, final float pX2, final float pY2) {
		this(pX1, pY1, pX2, pY2, LINE_WIDTH_DEFAULT);
	}

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth) {
		super(pX1, pY1);
		this.mX2 = pX2;
		this.mY2 = pY2;
		this.mLineWidth = pLineWidth;
		BufferObjectManager.getActiveInstance().loadBufferObject(this.mVertexBuffer);
		this.fillVertexBuffer();
	}

	/** Moves the line, keeping its length and direction. */
	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX2 += pX - this.mX;
		this.mY2 += pY - this.mY;
		super.setPosition(pX, pY);
	}

	public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
		super.setPosition(pX1, pY1);
		this.mX2 = pX2;
		this.mY2 = pY2;
		this.updateVertexBuffer();
	}

	public float getWidth() {
		return this.mX2 - this.mX;
	}

	public float getHeight() {
		return this.mY2 - this.mY;
	}

	public float getBaseWidth() {
		return this.getWidth();
	}

	public float getBaseHeight() {
		return this.getHeight();
	}

	@Override
	protected VertexBuffer getVertexBuffer() {
		return this.mVertexBuffer;
	}

	@Override
	protected void onUpdateVertexBuffer() {
		this.fillVertexBuffer();
	}

	private void fillVertexBuffer() {
		final FastFloatBuffer buffer = this.mVertexBuffer.getFloatBuffer();
		buffer.position(0);
		buffer.put(new float[] { 0, 0, this.mX2 - this.mX, this.mY2 - this.mY });
		buffer.position(0);
		this.mVertexBuffer.setHardwareBufferNeedsUpdate();
	}

	/** The ends in scene coordinates. */
	private float[] getSceneEnds() {
		final float[] ends = { 0, 0, this.mX2 - this.mX, this.mY2 - this.mY };
		this.getLocalToSceneTransformation().transform(ends);
		return ends;
	}

	/** True within half the line width of the line. */
	public boolean contains(final float pX, final float pY) {
		final float[] e = this.getSceneEnds();
		final float dX = e[2] - e[0];
		final float dY = e[3] - e[1];
		final float lengthSquared = dX * dX + dY * dY;
		float t = lengthSquared == 0 ? 0 : ((pX - e[0]) * dX + (pY - e[1]) * dY) / lengthSquared;
		t = Math.max(0, Math.min(1, t));
		final float nearX = e[0] + t * dX - pX;
		final float nearY = e[1] + t * dY - pY;
		return nearX * nearX + nearY * nearY <= this.mLineWidth * this.mLineWidth / 4;
	}

	/** True when either end lies in the other shape. */
	public boolean collidesWith(final IShape pOtherShape) {
		// Only the two ends are tested in this stub, so a line that crosses a shape with both ends
		// outside it does not collide, unlike AndEngine, which also tests the segment against the
		// other shape's edges.
		final float[] e = this.getSceneEnds();
		return pOtherShape.contains(e[0], e[1]) || pOtherShape.contains(e[2], e[3]);
	}

	@Override
	protected boolean isCulled(final Camera pCamera) {
		final float[] e = this.getSceneEnds();
		return Math.max(e[0], e[2]) < pCamera.getMinX() || Math.min(e[0], e[2]) > pCamera.getMaxX() || Math.max(e[1], e[3]) < pCamera.getMinY() || Math.min(e[1], e[3]) > pCamera.getMaxY();
	}

	@Override
	protected void onInitDraw(final GL10 pGL) {
		super.onInitDraw(pGL);
		GLHelper.lineWidth(pGL, this.mLineWidth);
	}

	@Override
	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
		pGL.glDrawArrays(GL10.GL_LINES, 0, 2);
	}
}
