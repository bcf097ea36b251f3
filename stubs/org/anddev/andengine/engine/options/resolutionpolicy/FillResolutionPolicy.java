// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.engine.options.resolutionpolicy;

import android.view.View;

import org.anddev.andengine.engine.camera.Camera;

/** The camera is stretched over the whole surface. A surface not laid out yet counts as camera-sized. */
public class FillResolutionPolicy implements IResolutionPolicy {
	@Override
	public void convertSurfaceToCameraCoordinates(final View pView, final Camera pCamera, final float[] pXY) {
		if (pView != null && pView.getWidth() > 0 && pView.getHeight() > 0) {
			pXY[0] = pXY[0] * pCamera.getWidth() / pView.getWidth();
			pXY[1] = pXY[1] * pCamera.getHeight() / pView.getHeight();
		}
	}
}
