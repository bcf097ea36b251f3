// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Floats in a direct, native-order buffer, ready for GL. */
public class FastFloatBuffer {
	final ByteBuffer mByteBuffer;
	final FloatBuffer mFloatBuffer;

	public FastFloatBuffer(final int pCapacity) {
		this.mByteBuffer = ByteBuffer.allocateDirect(pCapacity * 4).order(ByteOrder.nativeOrder());
		this.mFloatBuffer = this.mByteBuffer.asFloatBuffer();
	}

	public void position(final int pPosition) {
		this.mFloatBuffer.position(pPosition);
	}

	public void put(final float[] pData) {
		this.mFloatBuffer.put(pData);
	}

	public void put(final float[] pData, final int pOffset, final int pLength) {
		this.mFloatBuffer.put(pData, pOffset, pLength);
	}
}
