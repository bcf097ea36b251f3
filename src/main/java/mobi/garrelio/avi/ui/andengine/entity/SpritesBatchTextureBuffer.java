/*
 * Fills the texture-coordinate buffer of a SpritesBatch with two floats per vertex, in the same
 * six-vertex order the vertex buffer uses, so each sprite's texture region maps onto its quad.
 * Regions are turned into 0..1 coordinates by dividing by the size of the first sprite's texture,
 * so every sprite's region is measured against that texture. After the float buffer is refilled,
 * the hardware copy is flagged for re-upload.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import com.badlogic.gdx.utils.Array;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObject;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.util.FastFloatBuffer;

class SpritesBatchTextureBuffer extends BufferObject {
	public SpritesBatchTextureBuffer(SpritesBatch pSpriteBatch, int pDrawType) {
		super(pSpriteBatch.maxSprites * 12, pDrawType);
	}

	public synchronized void update(SpritesBatch batch) {
		// An empty list returns early because the texture size is read from sprite 0.
		if (batch.spritesList.size == 0)
			return;
		final float[] bufferData = this.mBufferData;
		float u = 0;
		float v = 0;
		float u2 = 0;
		float v2 = 0;
		final Array<Sprite> mSprites = batch.spritesList;

		Texture mSpriteTexture = mSprites.get(0).getTextureRegion()
				.getTexture();
		final int textureWidth = mSpriteTexture.getWidth();
		final int textureHeight = mSpriteTexture.getHeight();
		final int batchSize = mSprites.size > batch.maxSprites ? batch.maxSprites
				: mSprites.size;
		final Object[] items = mSprites.items;

		if (batch.sameSprite && (batchSize > 0)) {
			final BaseTextureRegion textureRegionSpriteData = ((Sprite) items[0])
					.getTextureRegion();
			// For example, a region at x=64 with width 32 on a 256-wide texture gives u=0.25 and
			// u2=0.375.
			u = textureRegionSpriteData.mTexturePositionX
					/ (float) textureWidth;
			v = textureRegionSpriteData.mTexturePositionY
					/ (float) textureHeight;
			u2 = (textureRegionSpriteData.mTexturePositionX + textureRegionSpriteData.mWidth)
					/ (float) textureWidth;
			v2 = (textureRegionSpriteData.mTexturePositionY + textureRegionSpriteData.mHeight)
					/ (float) textureHeight;
		}
		int bufferDataIndex = 0;
		for (int i = 0; i < batchSize; i++) {
			final BaseTextureRegion textureRegionSpriteData = ((Sprite) items[i])
					.getTextureRegion();
			if (!(batch.sameSprite)) {
				u = textureRegionSpriteData.mTexturePositionX
						/ (float) textureWidth;
				v = textureRegionSpriteData.mTexturePositionY
						/ (float) textureHeight;
				u2 = (textureRegionSpriteData.mTexturePositionX + textureRegionSpriteData.mWidth)
						/ (float) textureWidth;
				v2 = (textureRegionSpriteData.mTexturePositionY + textureRegionSpriteData.mHeight)
						/ (float) textureHeight;
			}

			// Corners go top-left, bottom-left, bottom-right, bottom-right, top-right, top-left,
			// forming two triangles that share the diagonal.
			bufferData[bufferDataIndex++] = u;
			bufferData[bufferDataIndex++] = v;

			bufferData[bufferDataIndex++] = u;
			bufferData[bufferDataIndex++] = v2;

			bufferData[bufferDataIndex++] = u2;
			bufferData[bufferDataIndex++] = v2;

			bufferData[bufferDataIndex++] = u2;
			bufferData[bufferDataIndex++] = v2;

			bufferData[bufferDataIndex++] = u2;
			bufferData[bufferDataIndex++] = v;

			bufferData[bufferDataIndex++] = u;
			bufferData[bufferDataIndex++] = v;
		}
		final FastFloatBuffer buffer = this.getFloatBuffer();
		buffer.position(0);
		// Only batchSize * 12 floats are copied. Floats left beyond that from a larger earlier
		// batch stay in the buffer but are not drawn.
		buffer.put(bufferData, 0, batchSize * 12);
		buffer.position(0);

		this.setHardwareBufferNeedsUpdate();
	}
}
