// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** Thin GL10/GL11 wrappers. */
public class GLHelper {
	/** Whether draw code uses hardware buffers; the engine sets it when it starts. */
	public static boolean EXTENSIONS_VERTEXBUFFEROBJECTS = false;

	public static void enableTextures(final GL10 pGL) {
		pGL.glEnable(GL10.GL_TEXTURE_2D);
	}

	public static void disableTextures(final GL10 pGL) {
		pGL.glDisable(GL10.GL_TEXTURE_2D);
	}

	public static void enableTexCoordArray(final GL10 pGL) {
		pGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public static void disableTexCoordArray(final GL10 pGL) {
		pGL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public static void enableVertexArray(final GL10 pGL) {
		pGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}

	public static void blendFunction(final GL10 pGL, final int pSourceBlendMode, final int pDestinationBlendMode) {
		pGL.glEnable(GL10.GL_BLEND);
		pGL.glBlendFunc(pSourceBlendMode, pDestinationBlendMode);
	}

	public static void lineWidth(final GL10 pGL, final float pLineWidth) {
		pGL.glLineWidth(pLineWidth);
	}

	public static void bindTexture(final GL10 pGL, final int pHardwareTextureID) {
		pGL.glBindTexture(GL10.GL_TEXTURE_2D, pHardwareTextureID);
	}

	/** Two floats per vertex, from client memory. */
	public static void texCoordPointer(final GL10 pGL, final FastFloatBuffer pTextureBuffer) {
		pGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, pTextureBuffer.mFloatBuffer);
	}

	/** Two floats per vertex, from the bound hardware buffer. */
	public static void texCoordZeroPointer(final GL11 pGL11) {
		pGL11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
	}

	public static void vertexPointer(final GL10 pGL, final FastFloatBuffer pVertexBuffer) {
		pGL.glVertexPointer(2, GL10.GL_FLOAT, 0, pVertexBuffer.mFloatBuffer);
	}

	public static void vertexZeroPointer(final GL11 pGL11) {
		pGL11.glVertexPointer(2, GL10.GL_FLOAT, 0, 0);
	}

	/** Uploads the whole buffer into the bound hardware buffer. */
	public static void bufferData(final GL11 pGL11, final FastFloatBuffer pBuffer, final int pDrawType) {
		pBuffer.mByteBuffer.position(0);
		pGL11.glBufferData(GL11.GL_ARRAY_BUFFER, pBuffer.mByteBuffer.capacity(), pBuffer.mByteBuffer, pDrawType);
	}
}
