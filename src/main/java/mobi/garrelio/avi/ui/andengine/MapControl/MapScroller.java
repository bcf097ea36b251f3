package mobi.garrelio.avi.ui.andengine.MapControl;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * Keeps the map moving after a fling: each update pans the camera by the speed, in px/s, the way
 * a drag of that distance does, and the speed dies away until it is 2 px/s or less.
 */
public class MapScroller implements IUpdateHandler {
	private final ZoomCamera camera;
	private float speedX;
	private float speedY;

	public MapScroller(ZoomCamera camera) {
		this.camera = camera;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (speedX == 0 && speedY == 0) {
			return;
		}
		final float zoomFactor = this.camera.getZoomFactor();
		this.camera.offsetCenter(-speedX * pSecondsElapsed / zoomFactor, -speedY * pSecondsElapsed / zoomFactor);
		speedX = slowDown(speedX, pSecondsElapsed);
		speedY = slowDown(speedY, pSecondsElapsed);
	}

	private static float slowDown(float speed, float pSecondsElapsed) {
		speed = speed - speed * pSecondsElapsed;
		return Math.abs(speed) <= 2f ? 0 : speed;
	}

	@Override
	public void reset() {
		speedX = 0;
		speedY = 0;
	}
}
