// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.shape;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

/**
 * An entity drawn from a vertex buffer. Drawing, unless culled: transformations (where
 * subclasses also bind their textures), onInitDraw, the vertex pointer, drawVertices, children.
 * The constructor calls nothing overridable.
 */
public abstract class Shape extends Entity implements IShape {
	private static final int BLEND_SOURCE_DEFAULT = GL10.GL_SRC_ALPHA;
	private static final int BLEND_DESTINATION_DEFAULT = GL10.GL_ONE_MINUS_SRC_ALPHA;

	private int mSourceBlendFunction = BLEND_SOURCE_DEFAULT;
	private int mDestinationBlendFunction = BLEND_DESTINATION_DEFAULT;

	public Shape(final float pX, final float pY) {
		super(pX, pY);
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		this.mSourceBlendFunction = pSourceBlendFunction;
		this.mDestinationBlendFunction = pDestinationBlendFunction;
	}

	public float getWidthScaled() {
		return this.getWidth() * this.mScaleX;
	}

	public float getHeightScaled() {
		return this.getHeight() * this.mScaleY;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/** Rebuilds the vertex buffer now. */
	protected void updateVertexBuffer() {
		this.onUpdateVertexBuffer();
	}

	protected abstract void onUpdateVertexBuffer();

	protected abstract VertexBuffer getVertexBuffer();

	protected abstract void drawVertices(GL10 pGL, Camera pCamera);

	protected abstract boolean isCulled(Camera pCamera);

	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		// This stub always culls, unlike AndEngine, where a Shape is culled only after
		// setCullingEnabled(true) and off-screen shapes are drawn by default.
		if (this.mVisible && !this.isCulled(pCamera)) {
			super.onDraw(pGL, pCamera);
		}
	}

	/** Colour, vertex array on, textures off, blend function. */
	protected void onInitDraw(final GL10 pGL) {
		pGL.glColor4f(this.getRed(), this.getGreen(), this.getBlue(), this.getAlpha());
		GLHelper.enableVertexArray(pGL);
		GLHelper.disableTextures(pGL);
		GLHelper.disableTexCoordArray(pGL);
		GLHelper.blendFunction(pGL, this.mSourceBlendFunction, this.mDestinationBlendFunction);
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		this.onInitDraw(pGL);
		if (GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS) {
			final GL11 gl11 = (GL11) pGL;
			this.getVertexBuffer().selectOnHardware(gl11);
			GLHelper.vertexZeroPointer(gl11);
		} else {
			GLHelper.vertexPointer(pGL, this.getVertexBuffer().getFloatBuffer());
		}
		this.drawVertices(pGL, pCamera);
		super.onManagedDraw(pGL, pCamera);
	}

	@Override
	public void reset() {
		super.reset();
		this.mSourceBlendFunction = BLEND_SOURCE_DEFAULT;
		this.mDestinationBlendFunction = BLEND_DESTINATION_DEFAULT;
	}
}
