/*
 * Builds the texture-coordinate half of a batched mesh in which each grid of a MapGrids gets one
 * textured square made of two triangles, so every grid can be drawn in a single call. It works
 * alongside MapGridsVertexBuffer, which writes positions for the same grids in the same vertex
 * order.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import java.util.List;

import mobi.garrelio.avi.engine.data.TDGrid;

import org.anddev.andengine.opengl.buffer.BufferObject;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.util.FastFloatBuffer;

class MapGridsTextureBuffer extends BufferObject {

	public MapGridsTextureBuffer(MapGrids sprite, final int pDrawType) {
		// Each grid takes 6 vertices of two floats, so 12 floats. The list must not grow past its
		// size at construction, or update would write past the array.
		super(12 * sprite.gridsList.size(), pDrawType);
	}

	public synchronized void update(MapGrids sprite) {

		final float[] bufferData = mBufferData;

		// Only the first grid's texture size is used to normalize every region, so all grids must
		// sit in that one texture, and the list must not be empty.
		Texture texture = sprite.gridsList.get(0).textureRegion.getTexture();
		int texture_w = texture.getWidth();
		int texture_h = texture.getHeight();

		int offset = 0;

		List<TDGrid> list = sprite.gridsList;
		for (int i = 0, size = list.size(); i < size; i++) {
			TDGrid grid = list.get(i);
			BaseTextureRegion textureRegion = grid.textureRegion;

			// Pixel bounds become 0..1 coordinates. For example, a region at x 32 with width 32 in
			// a 128-wide texture spans u 0.25 to 0.5.
			final float f = (float) textureRegion.getTexturePositionX()
					/ texture_w;
			final float f2 = (float) textureRegion.getTexturePositionY()
					/ texture_h;
			final float f3 = (float) (textureRegion.getTexturePositionX() + textureRegion
					.getWidth()) / texture_w;
			final float f4 = (float) (textureRegion.getTexturePositionY() + textureRegion
					.getHeight()) / texture_h;
			// The order is top-left, bottom-left, bottom-right, then bottom-right, top-right,
			// top-left, matching the corner order written by MapGridsVertexBuffer.
			bufferData[offset++] = f;
			bufferData[offset++] = f2;
			bufferData[offset++] = f;
			bufferData[offset++] = f4;
			bufferData[offset++] = f3;
			bufferData[offset++] = f4;

			bufferData[offset++] = f3;
			bufferData[offset++] = f4;
			bufferData[offset++] = f3;
			bufferData[offset++] = f2;
			bufferData[offset++] = f;
			bufferData[offset++] = f2;
		}

		final FastFloatBuffer buffer = super.getFloatBuffer();
		buffer.position(0);
		buffer.put(bufferData);
		buffer.position(0);

		super.setHardwareBufferNeedsUpdate();
	}
}
