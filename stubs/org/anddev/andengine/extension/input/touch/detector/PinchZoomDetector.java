// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.extension.input.touch.detector;

import android.util.SparseArray;
import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.BaseDetector;

/**
 * Two pointers down start a pinch; the zoom factor is their distance now over their distance at
 * the start, in surface pixels. Lifting either ends it.
 */
public class PinchZoomDetector extends BaseDetector {
	private final IPinchZoomDetectorListener mPinchZoomDetectorListener;
	private final SparseArray<float[]> mPointers = new SparseArray<float[]>();
	private float mStartDistance;
	private float mZoomFactor = 1;
	private boolean mZooming;

	public PinchZoomDetector(final IPinchZoomDetectorListener pPinchZoomDetectorListener) {
		this.mPinchZoomDetectorListener = pPinchZoomDetectorListener;
	}

	public boolean isZooming() {
		return this.mZooming;
	}

	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pTouchEvent) {
		final int pointerID = pTouchEvent.getPointerID();
		final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
		final int index = motionEvent == null ? -1 : motionEvent.findPointerIndex(pointerID);
		final float[] xy = index < 0 ? new float[] { pTouchEvent.getX(), pTouchEvent.getY() } : new float[] { motionEvent.getX(index), motionEvent.getY(index) };
		switch (pTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				this.mPointers.put(pointerID, xy);
				if (!this.mZooming && this.mPointers.size() == 2) {
					this.mStartDistance = this.distance();
					this.mZoomFactor = 1;
					// Any start distance above zero begins a pinch in this stub; AndEngine's
					// detector begins one only when the two pointers start more than 10 pixels
					// apart.
					this.mZooming = this.mStartDistance > 0;
					if (this.mZooming) {
						this.mPinchZoomDetectorListener.onPinchZoomStarted(this, pTouchEvent);
					}
				}
				return true;
			case TouchEvent.ACTION_MOVE:
				if (this.mPointers.get(pointerID) == null) {
					return false;
				}
				this.mPointers.put(pointerID, xy);
				if (this.mZooming) {
					this.mZoomFactor = this.distance() / this.mStartDistance;
					this.mPinchZoomDetectorListener.onPinchZoom(this, pTouchEvent, this.mZoomFactor);
				}
				return true;
			case TouchEvent.ACTION_UP:
			case TouchEvent.ACTION_CANCEL:
				if (this.mPointers.get(pointerID) == null) {
					return false;
				}
				if (this.mZooming) {
					this.mZooming = false;
					this.mPinchZoomDetectorListener.onPinchZoomFinished(this, pTouchEvent, this.mZoomFactor);
				}
				this.mPointers.remove(pointerID);
				return true;
			default:
				return false;
		}
	}

	/** Between the first two pointers down. */
	private float distance() {
		final float[] a = this.mPointers.valueAt(0);
		final float[] b = this.mPointers.valueAt(1);
		return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	public interface IPinchZoomDetectorListener {
		void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);

		void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);

		void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
	}
}
