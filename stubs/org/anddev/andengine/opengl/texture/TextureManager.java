// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/** The textures of one engine. Each frame, before drawing, it sends new or changed ones to GL. */
public class TextureManager {
	private final ArrayList<Texture> mTextures = new ArrayList<Texture>();

	/** False if the texture was already managed here. */
	public synchronized boolean loadTexture(final Texture pTexture) {
		if (this.mTextures.contains(pTexture)) {
			return false;
		}
		this.mTextures.add(pTexture);
		return true;
	}

	/** On the GL thread, each frame. */
	public synchronized void updateTextures(final GL10 pGL) {
		for (final Texture texture : this.mTextures) {
			if (texture.isUpdateOnHardwareNeeded()) {
				texture.loadToHardware(pGL);
			}
		}
	}
}
