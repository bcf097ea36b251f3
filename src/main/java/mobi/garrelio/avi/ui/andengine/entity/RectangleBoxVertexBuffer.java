/*
 * Holds the four corners of a width-by-height rectangle anchored at the origin, as 8 floats in a
 * vertex buffer that is marked for hardware upload after each update call.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

public class RectangleBoxVertexBuffer extends VertexBuffer {
	public static final int VERTICES_PER_RECTANGLE = 4;

	public RectangleBoxVertexBuffer(final int pDrawType) {
		// two floats (x, y) per vertex
		super(RectangleBoxVertexBuffer.VERTICES_PER_RECTANGLE * 2,
				pDrawType);
	}

	public synchronized void update(float width, float height) {
		final float[] bufferData = mBufferData;

		final float right = width;
		final float top = height;
		final float bottom = 0.0f;

		int idx = 0;
		// The corners go around the perimeter: origin, (0, height), (width, height), (width, 0).
		// Each consecutive pair shares an edge.
		bufferData[idx++] = 0;
		bufferData[idx++] = 0;

		bufferData[idx++] = 0;
		bufferData[idx++] = top;

		bufferData[idx++] = right;
		bufferData[idx++] = top;

		bufferData[idx++] = right;
		bufferData[idx++] = bottom;

		final FastFloatBuffer buffer = super.getFloatBuffer();
		buffer.position(0);
		buffer.put(bufferData);
		buffer.position(0);

		super.setHardwareBufferNeedsUpdate();
	}
}
