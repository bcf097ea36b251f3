/*
 * Abstract game activity that routes every scene touch through optional pinch-zoom and scroll
 * detectors and a required click detector. It turns their callbacks into ZoomCamera zoom and pan.
 * Subclasses must assign camera and clickDetector. A null pinchZoomDetector turns zooming off and
 * a null scrollDetector turns panning off. Zoom is applied relative to the camera factor captured
 * when a pinch starts, and a Flurry session spans onStart to onStop.
 */
package mobi.garrelio.avi;

import android.view.MotionEvent;

import com.flurry.android.FlurryAgent;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ClickDetector;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public abstract class BaseZoomScrollGameActivity extends BaseGameActivity implements PinchZoomDetector.IPinchZoomDetectorListener, Scene.IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener, ClickDetector.IClickDetectorListener
{
	// ===========================================================
	// Fields
	// ===========================================================

	public ZoomCamera camera;

	protected PinchZoomDetector pinchZoomDetector;
	protected SurfaceScrollDetector scrollDetector;
	protected ClickDetector clickDetector;
	/**
	 * Set in onPinchZoomStarted and multiplied by each pinch factor. Starting at 2.0, a pinch
	 * factor of 1.5 gives 3.0.
	 */
	protected float pinchZoomStartedCameraZoomFactor;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

    @Override

    public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {

            camera.setZoomFactor(this.pinchZoomStartedCameraZoomFactor * pZoomFactor);

    }



    @Override

    public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {

            camera.setZoomFactor(this.pinchZoomStartedCameraZoomFactor * pZoomFactor);

    }



    @Override

    public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent) {

            this.pinchZoomStartedCameraZoomFactor = this.camera.getZoomFactor();

    }



	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent)
	{
		if(this.pinchZoomDetector != null)
		{
			this.pinchZoomDetector.onTouchEvent(pSceneTouchEvent);

			// While a pinch is active, scrolling is disabled and clicks are not fed, so a
			// two-finger gesture neither pans nor clicks.
			if(this.pinchZoomDetector.isZooming())
			{
				if(this.scrollDetector != null)
					this.scrollDetector.setEnabled(false);
			}
			else
			{
				// Scrolling is re-enabled only on a new ACTION_DOWN, so it stays off after a pinch
				// until the next touch begins. With a pinch detector present, a disableScroll call
				// also lasts only until then.
				if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					if(this.scrollDetector != null)
						this.scrollDetector.setEnabled(true);

				if(this.scrollDetector != null)
					this.scrollDetector.onTouchEvent(pSceneTouchEvent);

				// clickDetector is not null-checked here, so it must be set before touches arrive.
				this.clickDetector.onTouchEvent(pSceneTouchEvent);
			}
		}
		else
		{
			if(this.scrollDetector != null)
				this.scrollDetector.onTouchEvent(pSceneTouchEvent);

			this.clickDetector.onTouchEvent(pSceneTouchEvent);
		}

		// Always reports the event as consumed.
		return true;
	}

	@Override
	public void onScroll(final ScrollDetector pScollDetector, final TouchEvent pTouchEvent, final float pDistanceX, final float pDistanceY) 
	{
		final float zoomFactor = this.camera.getZoomFactor();
		// Dividing by the zoom keeps the content under the finger. At zoom 2, a 100-pixel drag
		// moves the centre 50 units, in the opposite sign.
		this.camera.offsetCenter(-pDistanceX / zoomFactor, -pDistanceY / zoomFactor);
	}

	@Override
	public void onStart()
	{
	    
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY"); 
		super.onStart();
	}

	@Override
	public void onStop(){
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void disableScroll()
	{
		if(this.scrollDetector != null)
			this.scrollDetector.setEnabled(false);
	}

	public void enableScroll()
	{
		if(this.scrollDetector != null)
			this.scrollDetector.setEnabled(true);
	}

}
