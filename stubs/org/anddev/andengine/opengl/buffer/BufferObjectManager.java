// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.buffer;

import java.util.ArrayList;
import java.util.HashSet;

import javax.microedition.khronos.opengles.GL11;

/** Keeps track of the buffers in use; unloaded ones have their hardware buffer deleted at the next frame. Thread-safe. */
public class BufferObjectManager {
	private static final BufferObjectManager ACTIVE_INSTANCE = new BufferObjectManager();

	private final HashSet<BufferObject> mBufferObjectsLoaded = new HashSet<BufferObject>();
	private final ArrayList<BufferObject> mBufferObjectsToBeUnloaded = new ArrayList<BufferObject>();

	public static BufferObjectManager getActiveInstance() {
		return ACTIVE_INSTANCE;
	}

	public synchronized void loadBufferObject(final BufferObject pBufferObject) {
		if (pBufferObject != null && this.mBufferObjectsLoaded.add(pBufferObject)) {
			this.mBufferObjectsToBeUnloaded.remove(pBufferObject);
		}
	}

	public synchronized void unloadBufferObject(final BufferObject pBufferObject) {
		if (pBufferObject != null && this.mBufferObjectsLoaded.remove(pBufferObject)) {
			this.mBufferObjectsToBeUnloaded.add(pBufferObject);
		}
	}

	public synchronized void unloadBufferObjects(final BufferObject... pBufferObjects) {
		for (final BufferObject bufferObject : pBufferObjects) {
			this.unloadBufferObject(bufferObject);
		}
	}

	/** On the GL thread, each frame. */
	public synchronized void updateBufferObjects(final GL11 pGL11) {
		for (final BufferObject bufferObject : this.mBufferObjectsToBeUnloaded) {
			bufferObject.unloadFromHardware(pGL11);
		}
		this.mBufferObjectsToBeUnloaded.clear();
	}

	/** A new GL: every buffer in use is made again on its next use. */
	public synchronized void reloadBufferObjects() {
		for (final BufferObject bufferObject : this.mBufferObjectsLoaded) {
			bufferObject.forgetHardwareBuffer();
		}
		this.mBufferObjectsToBeUnloaded.clear();
	}
}
