/*
 * Fills texture coordinates for a SquareGrid in the same row-by-row edge layout that
 * GridVertexBuffer uses for positions. For each row y and each column edge x it writes the points
 * (x, y) and (x, y + 1), each scaled by 0.5. A 2 by 1 grid gives 3 edges and 12 floats.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import org.anddev.andengine.opengl.buffer.BufferObject;
import org.anddev.andengine.opengl.util.FastFloatBuffer;

class GridTextureBuffer extends BufferObject {
	public SquareGrid grid;

	public GridTextureBuffer(final SquareGrid squareGrid, final int pDrawType) {
		super((squareGrid.xSize + 1) * squareGrid.ySize * 4, pDrawType);
		grid = squareGrid;
	}

	public synchronized void update() {
		final float[] bufferData = this.mBufferData;
		int i = 0;

		for (int y = 0; y < grid.ySize; y++)
			for (int x = 0; x <= grid.xSize; x++) {
				bufferData[i++] = x * 0.5f;
				bufferData[i++] = y * 0.5f;
				bufferData[i++] = x * 0.5f;
				bufferData[i++] = (y + 1) * 0.5f;
			}

		final FastFloatBuffer fastFloatBuffer = this.getFloatBuffer();
		fastFloatBuffer.position(0);
		fastFloatBuffer.put(bufferData);
		fastFloatBuffer.position(0);

		super.setHardwareBufferNeedsUpdate();
	}
}
