// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.engine.camera.hud;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

/** A Scene over the scene, in camera coordinates: no zoom, no scroll. It gets touches first. */
public class HUD extends Scene {
	private Camera mCamera;

	public HUD() {
		this(1);
	}

	public HUD(final int pLayerCount) {
		super(pLayerCount);
	}

	public void setCamera(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		final Camera camera = this.mCamera != null ? this.mCamera : pCamera;
		pGL.glMatrixMode(GL10.GL_PROJECTION);
		pGL.glLoadIdentity();
		pGL.glOrthof(0, camera.getWidth(), camera.getHeight(), 0, -1, 1);
		pGL.glMatrixMode(GL10.GL_MODELVIEW);
		pGL.glLoadIdentity();
		super.onDraw(pGL, pCamera);
	}
}
