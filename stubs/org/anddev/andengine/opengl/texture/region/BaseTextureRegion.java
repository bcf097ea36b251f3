// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.texture.region;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.opengl.buffer.BufferObject;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.util.GLHelper;

/** A rectangle of a texture, in texture pixels, with its texture coordinates ready for a quad. */
public abstract class BaseTextureRegion {
	protected final Texture mTexture;
	public int mWidth;
	public int mHeight;
	public int mTexturePositionX;
	public int mTexturePositionY;
	private final BufferObject mTextureBuffer;

	public BaseTextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		this.mTexture = pTexture;
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureBuffer = new BufferObject(8, GL11.GL_STATIC_DRAW) {
		};
		BufferObjectManager.getActiveInstance().loadBufferObject(this.mTextureBuffer);
		this.updateTextureBuffer();
	}

	public Texture getTexture() {
		return this.mTexture;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public int getTexturePositionX() {
		return this.mTexturePositionX;
	}

	public int getTexturePositionY() {
		return this.mTexturePositionY;
	}

	public void setWidth(final int pWidth) {
		this.mWidth = pWidth;
		this.updateTextureBuffer();
	}

	public void setHeight(final int pHeight) {
		this.mHeight = pHeight;
		this.updateTextureBuffer();
	}

	public void setTexturePosition(final int pX, final int pY) {
		this.mTexturePositionX = pX;
		this.mTexturePositionY = pY;
		this.updateTextureBuffer();
	}

	/** Texture coordinates in the order of RectangleVertexBuffer's corners. */
	private void updateTextureBuffer() {
		final float u1 = (float) this.mTexturePositionX / this.mTexture.getWidth();
		final float v1 = (float) this.mTexturePositionY / this.mTexture.getHeight();
		final float u2 = (float) (this.mTexturePositionX + this.mWidth) / this.mTexture.getWidth();
		final float v2 = (float) (this.mTexturePositionY + this.mHeight) / this.mTexture.getHeight();
		final FastFloatBuffer buffer = this.mTextureBuffer.getFloatBuffer();
		buffer.position(0);
		buffer.put(new float[] { u1, v1, u1, v2, u2, v1, u2, v2 });
		buffer.position(0);
		this.mTextureBuffer.setHardwareBufferNeedsUpdate();
	}

	/** Binds the texture and points GL at the texture coordinates. */
	public void onApply(final GL10 pGL) {
		GLHelper.bindTexture(pGL, this.mTexture.getHardwareTextureID());
		if (GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS) {
			final GL11 gl11 = (GL11) pGL;
			this.mTextureBuffer.selectOnHardware(gl11);
			GLHelper.texCoordZeroPointer(gl11);
		} else {
			GLHelper.texCoordPointer(pGL, this.mTextureBuffer.getFloatBuffer());
		}
	}
}
