// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

/** Reports each MOVE of the pointer that went down, with how far it moved since the last event. */
public class ScrollDetector extends BaseDetector {
	private final IScrollDetectorListener mScrollDetectorListener;
	private int mPointerID = -1;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		this.mScrollDetectorListener = pScrollDetectorListener;
	}

	/** Where the event is, in the space distances are measured in: the event's own coordinates. */
	protected float getX(final TouchEvent pTouchEvent) {
		return pTouchEvent.getX();
	}

	protected float getY(final TouchEvent pTouchEvent) {
		return pTouchEvent.getY();
	}

	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pTouchEvent) {
		final float x = this.getX(pTouchEvent);
		final float y = this.getY(pTouchEvent);
		switch (pTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				this.mPointerID = pTouchEvent.getPointerID();
				this.mLastX = x;
				this.mLastY = y;
				return true;
			case TouchEvent.ACTION_MOVE:
				if (this.mPointerID != pTouchEvent.getPointerID()) {
					return false;
				}
				final float distanceX = x - this.mLastX;
				final float distanceY = y - this.mLastY;
				this.mLastX = x;
				this.mLastY = y;
				this.mScrollDetectorListener.onScroll(this, pTouchEvent, distanceX, distanceY);
				return true;
			case TouchEvent.ACTION_UP:
			case TouchEvent.ACTION_CANCEL:
				if (this.mPointerID == pTouchEvent.getPointerID()) {
					this.mPointerID = -1;
				}
				return false;
			default:
				return false;
		}
	}

	public interface IScrollDetectorListener {
		void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY);
	}
}
