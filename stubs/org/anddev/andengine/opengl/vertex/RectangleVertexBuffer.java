// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.vertex;

import org.anddev.andengine.opengl.util.FastFloatBuffer;

/** A w x h quad at the origin, in triangle-strip order. */
public class RectangleVertexBuffer extends VertexBuffer {
	public RectangleVertexBuffer(final int pDrawType) {
		super(8, pDrawType);
	}

	public synchronized void update(final float pWidth, final float pHeight) {
		final float[] data = this.mBufferData;
		data[0] = 0;
		data[1] = 0;
		data[2] = 0;
		data[3] = pHeight;
		data[4] = pWidth;
		data[5] = 0;
		data[6] = pWidth;
		data[7] = pHeight;
		final FastFloatBuffer buffer = this.getFloatBuffer();
		buffer.position(0);
		buffer.put(data);
		buffer.position(0);
		this.setHardwareBufferNeedsUpdate();
	}
}
