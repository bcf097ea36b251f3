/*
 * Computes the scene-space corners of each batched sprite and writes them into a SpritesBatch
 * vertex buffer as two triangles per sprite, twelve floats each. Sprites with unit scale and no
 * rotation are written straight from their position and size. Other sprites are scaled and rotated
 * about a chosen centre in local space, then translated back. The result is copied into the float
 * buffer and flagged for upload, and SpritesBatch calls update whenever it rebuilds its vertices.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

public class SpritesBatchVertexBuffer extends VertexBuffer {
	public SpritesBatchVertexBuffer(SpritesBatch pSpritesBatch, int pDrawType) {
		// Twelve floats per sprite: six vertices, each with x and y.
		super(pSpritesBatch.maxSprites * 12, pDrawType);
	}

	public synchronized void update(SpritesBatch spriteBatch) {
		final float[] bufferData = this.mBufferData;
		final Array<Sprite> mSprites = spriteBatch.spritesList;

		// Capping at maxSprites keeps the writes inside mBufferData.
		final int batchSize = mSprites.size > spriteBatch.maxSprites ? spriteBatch.maxSprites
				: mSprites.size;
		final Object[] items = mSprites.items;
		int bufferDataIndex = 0;

		for (int i = 0; i < batchSize; i++) {
			final Sprite sprite = ((Sprite) items[i]);
			final float spriteWidth = sprite.mWidth;
			final float spriteHeight = sprite.mHeight;
			final float spriteScaleX = sprite.mScaleX;
			final float spriteScaleY = sprite.mScaleY;
			final float spriteRotation = sprite.mRotation;

			final float spriteX = sprite.mX;
			final float spriteY = sprite.mY;

			final float x2 = spriteX + spriteWidth;
			final float y2 = spriteY + spriteHeight;

			if (spriteScaleX != 1.0f || spriteScaleY != 1.0f
					|| spriteRotation != 0) {
				float rotationCenterX;
				float rotationCenterY;

				// The centre is the scale centre when the sprite is scaled, otherwise the sprite's
				// middle. A nonzero rotation overrides either choice with the rotation centre, so
				// a sprite that is both scaled and rotated uses the rotation centre for both.
				if (spriteScaleX != 1.0f || spriteScaleY != 1.0f) {
					rotationCenterX = sprite.mScaleCenterX;
					rotationCenterY = sprite.mScaleCenterY;
				} else {
					rotationCenterX = spriteWidth * 0.5f;
					rotationCenterY = spriteHeight * 0.5f;
				}

				if (spriteRotation != 0) {
					rotationCenterX = sprite.mRotationCenterX;
					rotationCenterY = sprite.mRotationCenterY;
				}

				final float centerX = spriteX + rotationCenterX;
				final float centerY = spriteY + rotationCenterY;

				// These are corner offsets relative to the centre. For example, a 10x20 sprite
				// with centre (5,10) spans -5..5 in x and -10..10 in y.
				float showx = -rotationCenterX;
				float showy = -rotationCenterY;
				float x2shown = spriteWidth - rotationCenterX;
				float y2shown = spriteHeight - rotationCenterY;

				if (spriteScaleX != 1.0f || spriteScaleY != 1.0f) {
					showx *= spriteScaleX;
					showy *= spriteScaleY;
					x2shown *= spriteScaleX;
					y2shown *= spriteScaleY;
				}

				float x1rotated = showx;
				float y1rotated = showy;
				float x2rotated = showx;
				float y2rotated = y2shown;
				float x3rotated = x2shown;
				float y3rotated = y2shown;
				float x4rotated = x2shown;
				float y4rotated = showy;

				// Standard 2D rotation by degrees. At 90° in the 10x20 example, corner 1 at
				// (-5,-10) becomes (10,-5) and corner 3 at (5,10) becomes (-10,5).
				if (spriteRotation != 0) {
					final float cosRotation = MathUtils.cosDeg(spriteRotation);
					final float sinRotation = MathUtils.sinDeg(spriteRotation);

					x1rotated = cosRotation * showx - sinRotation * showy;
					y1rotated = sinRotation * showx + cosRotation * showy;

					x2rotated = cosRotation * showx - sinRotation * y2shown;
					y2rotated = sinRotation * showx + cosRotation * y2shown;

					x3rotated = cosRotation * x2shown - sinRotation * y2shown;
					y3rotated = sinRotation * x2shown + cosRotation * y2shown;

					// The fourth corner is completed as a parallelogram from the other three
					// rather than rotated directly. In the 90° example this gives (10,5), which
					// matches rotating (5,-10).
					x4rotated = x1rotated + (x3rotated - x2rotated);
					y4rotated = y3rotated - (y2rotated - y1rotated);
				}

				final float x1Transformed = x1rotated + centerX;
				final float y1Transformed = y1rotated + centerY;
				final float x2Transformed = x2rotated + centerX;
				final float y2Transformed = y2rotated + centerY;

				final float x3Transformed = x3rotated + centerX;
				final float y3Transformed = y3rotated + centerY;
				final float x4Transformed = x4rotated + centerX;
				final float y4Transformed = y4rotated + centerY;

				// Corners are written in the order 1,2,3 then 3,4,1, the same order as the texture
				// buffer, so texture coordinates line up with these positions.
				bufferData[bufferDataIndex++] = x1Transformed;
				bufferData[bufferDataIndex++] = y1Transformed;

				bufferData[bufferDataIndex++] = x2Transformed;
				bufferData[bufferDataIndex++] = y2Transformed;

				bufferData[bufferDataIndex++] = x3Transformed;
				bufferData[bufferDataIndex++] = y3Transformed;

				bufferData[bufferDataIndex++] = x3Transformed;
				bufferData[bufferDataIndex++] = y3Transformed;

				bufferData[bufferDataIndex++] = x4Transformed;
				bufferData[bufferDataIndex++] = y4Transformed;

				bufferData[bufferDataIndex++] = x1Transformed;
				bufferData[bufferDataIndex++] = y1Transformed;
			} else {
				// Fast path for unscaled, unrotated sprites: the corners are the raw position and
				// the position plus size.
				bufferData[bufferDataIndex++] = spriteX;
				bufferData[bufferDataIndex++] = spriteY;

				bufferData[bufferDataIndex++] = spriteX;
				bufferData[bufferDataIndex++] = y2;

				bufferData[bufferDataIndex++] = x2;
				bufferData[bufferDataIndex++] = y2;

				bufferData[bufferDataIndex++] = x2;
				bufferData[bufferDataIndex++] = y2;

				bufferData[bufferDataIndex++] = x2;
				bufferData[bufferDataIndex++] = spriteY;

				bufferData[bufferDataIndex++] = spriteX;
				bufferData[bufferDataIndex++] = spriteY;
			}
		}
		final FastFloatBuffer buffer = this.getFloatBuffer();
		buffer.position(0);
		// With an empty list nothing is copied, but the buffer is still flagged for upload.
		buffer.put(bufferData, 0, batchSize * 12);
		buffer.position(0);

		this.setHardwareBufferNeedsUpdate();
	}
}
