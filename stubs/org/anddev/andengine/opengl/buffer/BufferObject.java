// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.buffer;

import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.util.GLHelper;

/** Floats for GL; with hardware buffers on, a copy lives in a GL buffer, re-sent when marked. */
public abstract class BufferObject {
	protected final float[] mBufferData;
	private final FastFloatBuffer mFloatBuffer;
	private final int mDrawType;
	private int mHardwareBufferID = -1;
	private boolean mHardwareBufferNeedsUpdate = true;

	public BufferObject(final int pCapacity, final int pDrawType) {
		this.mBufferData = new float[pCapacity];
		this.mFloatBuffer = new FastFloatBuffer(pCapacity);
		this.mDrawType = pDrawType;
	}

	public FastFloatBuffer getFloatBuffer() {
		return this.mFloatBuffer;
	}

	public void setHardwareBufferNeedsUpdate() {
		this.mHardwareBufferNeedsUpdate = true;
	}

	/** Binds the hardware buffer, creating it and sending the floats when needed. */
	public synchronized void selectOnHardware(final GL11 pGL11) {
		if (this.mHardwareBufferID == -1) {
			final int[] ids = new int[1];
			pGL11.glGenBuffers(1, ids, 0);
			this.mHardwareBufferID = ids[0];
			this.mHardwareBufferNeedsUpdate = true;
		}
		pGL11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.mHardwareBufferID);
		if (this.mHardwareBufferNeedsUpdate) {
			this.mHardwareBufferNeedsUpdate = false;
			GLHelper.bufferData(pGL11, this.mFloatBuffer, this.mDrawType);
		}
	}

	synchronized void unloadFromHardware(final GL11 pGL11) {
		if (this.mHardwareBufferID != -1) {
			pGL11.glDeleteBuffers(1, new int[] { this.mHardwareBufferID }, 0);
		}
		this.forgetHardwareBuffer();
	}

	synchronized void forgetHardwareBuffer() {
		this.mHardwareBufferID = -1;
		this.mHardwareBufferNeedsUpdate = true;
	}
}
