// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.engine.options.resolutionpolicy;

import android.view.View;

import org.anddev.andengine.engine.camera.Camera;

/** How the camera is laid over the surface. */
public interface IResolutionPolicy {
	/** Turns (x, y) in surface pixels of pView into camera units, in place. */
	void convertSurfaceToCameraCoordinates(View pView, Camera pCamera, float[] pXY);
}
