// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.input.touch.detector;

import android.os.SystemClock;

import org.anddev.andengine.input.touch.TouchEvent;

/** A click is a DOWN and an UP of the same pointer no more than 200 ms apart. */
public class ClickDetector extends BaseDetector {
	private static final long TRIGGER_CLICK_MAXIMUM_MILLISECONDS = 200;

	private final IClickDetectorListener mClickDetectorListener;
	private int mPointerID = -1;
	private long mDownTime;

	public ClickDetector(final IClickDetectorListener pClickDetectorListener) {
		this.mClickDetectorListener = pClickDetectorListener;
	}

	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pTouchEvent) {
		switch (pTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				this.mPointerID = pTouchEvent.getPointerID();
				this.mDownTime = SystemClock.uptimeMillis();
				return true;
			case TouchEvent.ACTION_UP:
				if (this.mPointerID == pTouchEvent.getPointerID()) {
					this.mPointerID = -1;
					if (SystemClock.uptimeMillis() - this.mDownTime <= TRIGGER_CLICK_MAXIMUM_MILLISECONDS) {
						this.mClickDetectorListener.onClick(this, pTouchEvent);
						return true;
					}
				}
				return false;
			case TouchEvent.ACTION_CANCEL:
				this.mPointerID = -1;
				return false;
			default:
				return false;
		}
	}

	public interface IClickDetectorListener {
		void onClick(ClickDetector pClickDetector, TouchEvent pTouchEvent);
	}
}
