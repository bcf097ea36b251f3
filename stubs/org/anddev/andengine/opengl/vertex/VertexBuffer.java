// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.vertex;

import org.anddev.andengine.opengl.buffer.BufferObject;

/** Vertex coordinates, two floats each. */
public abstract class VertexBuffer extends BufferObject {
	public VertexBuffer(final int pCapacity, final int pDrawType) {
		super(pCapacity, pDrawType);
	}
}
