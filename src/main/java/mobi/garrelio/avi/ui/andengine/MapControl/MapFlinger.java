/*
 * Turns a fling gesture into map scroll speed by handing 80% of the fling velocity, on each axis,
 * to the shared MapScroller.
 */
package mobi.garrelio.avi.ui.andengine.MapControl;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MapFlinger extends GestureDetector.SimpleOnGestureListener {
	private MapScroller scroller;

	public MapFlinger(MapScroller scroller) {
		this.scroller = scroller;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling of 1000 px/s on x sets speedX to 800; returning true marks the fling as handled.
		scroller.setSpeedX(0.8f*velocityX);
		scroller.setSpeedY(0.8f*velocityY);
		return true;
	}
}
