/*
 * Feeds AndEngine scene touches into an Android GestureDetector by passing on the raw MotionEvent
 * inside each TouchEvent.
 */
package mobi.garrelio.avi.ui.andengine.MapControl;

import android.view.GestureDetector;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class MotionForwarder implements Scene.IOnSceneTouchListener {
	private GestureDetector detector;

	public MotionForwarder(GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		detector.onTouchEvent(pSceneTouchEvent.getMotionEvent());
		// Returning false leaves the touch unhandled for the scene, so other touch handling still
		// sees it; the detector's own result is ignored.
		return false;
	}
}
