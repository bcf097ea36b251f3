// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.shape;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.collision.ShapeCollisionChecker;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

/** A shape with a width and a height; it turns and scales about its middle unless told otherwise. */
public abstract class RectangularShape extends Shape {
	public float mWidth;
	public float mHeight;
	private final float mBaseWidth;
	private final float mBaseHeight;
	private final VertexBuffer mVertexBuffer;

	/** The buffer is used as given; nothing is written into it here. */
	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight, final VertexBuffer pVertexBuffer) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mBaseWidth = pWidth;
		this.mBaseHeight = pHeight;
		this.mVertexBuffer = pVertexBuffer;
		BufferObjectManager.getActiveInstance().loadBufferObject(pVertexBuffer);
		this.mRotationCenterX = pWidth / 2;
		this.mRotationCenterY = pHeight / 2;
		this.mScaleCenterX = pWidth / 2;
		this.mScaleCenterY = pHeight / 2;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getBaseWidth() {
		return this.mBaseWidth;
	}

	public float getBaseHeight() {
		return this.mBaseHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
		this.updateVertexBuffer();
	}

	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
		this.updateVertexBuffer();
	}

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.updateVertexBuffer();
	}

	public VertexBuffer getVertexBuffer() {
		return this.mVertexBuffer;
	}

	/** The four corners in scene coordinates, clockwise from the top-left. */
	private float[] getSceneCorners() {
		final float[] corners = { 0, 0, this.mWidth, 0, this.mWidth, this.mHeight, 0, this.mHeight };
		this.getLocalToSceneTransformation().transform(corners);
		return corners;
	}

	public boolean contains(final float pX, final float pY) {
		return ShapeCollisionChecker.checkContains(this.getSceneCorners(), 8, pX, pY);
	}

	public boolean collidesWith(final IShape pOtherShape) {
		if (pOtherShape instanceof RectangularShape) {
			return ShapeCollisionChecker.checkCollision(8, 8, this.getSceneCorners(), ((RectangularShape) pOtherShape).getSceneCorners());
		}
		// A Line or any other non-rectangular shape gives false in this stub, unlike AndEngine,
		// whose RectangularShape also tests collision with a Line.
		return false;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(this.mWidth / 2, this.mHeight / 2);
	}

	/** Culled when its scene bounding box lies wholly outside the camera. */
	@Override
	protected boolean isCulled(final Camera pCamera) {
		final float[] c = this.getSceneCorners();
		final float minX = Math.min(Math.min(c[0], c[2]), Math.min(c[4], c[6]));
		final float maxX = Math.max(Math.max(c[0], c[2]), Math.max(c[4], c[6]));
		final float minY = Math.min(Math.min(c[1], c[3]), Math.min(c[5], c[7]));
		final float maxY = Math.max(Math.max(c[1], c[3]), Math.max(c[5], c[7]));
		return maxX < pCamera.getMinX() || minX > pCamera.getMaxX() || maxY < pCamera.getMinY() || minY > pCamera.getMaxY();
	}

	@Override
	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
		pGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	public void reset() {
		super.reset();
		this.mWidth = this.mBaseWidth;
		this.mHeight = this.mBaseHeight;
		this.updateVertexBuffer();
	}
}
