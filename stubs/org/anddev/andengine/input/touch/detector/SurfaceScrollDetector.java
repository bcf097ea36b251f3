// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Measures in surface pixels, from the raw event, so distances do not change when the camera
 * moves or zooms.
 */
public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		super(pScrollDetectorListener);
	}

	@Override
	protected float getX(final TouchEvent pTouchEvent) {
		final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
		return motionEvent == null ? pTouchEvent.getX() : motionEvent.getX(Math.max(0, motionEvent.findPointerIndex(pTouchEvent.getPointerID())));
	}

	@Override
	protected float getY(final TouchEvent pTouchEvent) {
		final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
		return motionEvent == null ? pTouchEvent.getY() : motionEvent.getY(Math.max(0, motionEvent.findPointerIndex(pTouchEvent.getPointerID())));
	}
}
