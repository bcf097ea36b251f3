// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.sprite;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/** A textured quad. Given a RectangleVertexBuffer it shares it as it is; otherwise it makes its own. */
public class Sprite extends RectangularShape {
	private final TextureRegion mTextureRegion;

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion);
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion) {
		this(pX, pY, pWidth, pHeight, pTextureRegion, newVertexBuffer(pWidth, pHeight));
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pRectangleVertexBuffer);
		this.mTextureRegion = pTextureRegion;
		// A null region is accepted here and the sprite then draws without a texture; AndEngine's
		// sprite reads the region's texture unconditionally, so a null region fails at
		// construction.
		if (pTextureRegion != null && pTextureRegion.getTexture().getTextureOptions().mPreMultipyAlpha) {
			this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	private static RectangleVertexBuffer newVertexBuffer(final float pWidth, final float pHeight) {
		final RectangleVertexBuffer buffer = new RectangleVertexBuffer(GL11.GL_STATIC_DRAW);
		buffer.update(pWidth, pHeight);
		return buffer;
	}

	public TextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	@Override
	protected void onUpdateVertexBuffer() {
		((RectangleVertexBuffer) this.getVertexBuffer()).update(this.mWidth, this.mHeight);
	}

	@Override
	protected void onInitDraw(final GL10 pGL) {
		super.onInitDraw(pGL);
		if (this.mTextureRegion != null) {
			GLHelper.enableTextures(pGL);
			GLHelper.enableTexCoordArray(pGL);
		}
	}

	@Override
	protected void onApplyTransformations(final GL10 pGL) {
		super.onApplyTransformations(pGL);
		if (this.mTextureRegion != null) {
			this.mTextureRegion.onApply(pGL);
		}
	}
}
