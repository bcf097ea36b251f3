/*
 * An engine that runs game time at a speed factor, multiplying every frame's elapsed seconds by
 * TDGameEngine.gameVelocityMode before both the scene and the update handlers see it, and that can
 * switch touch handling off.
 */
package org.anddev.andengine.engine;

import android.view.MotionEvent;
import android.view.View;

import mobi.garrelio.avi.engine.TDGameEngine;

import org.anddev.andengine.engine.options.EngineOptions;

public class AdjustVelocityEngine extends Engine {

	/**
	 * Public and mutable, so callers can toggle touch input at any time.
	 */
	public boolean isEnableTouch = true;

	public AdjustVelocityEngine(EngineOptions pEngineOptions) {
		super(pEngineOptions);
	}

	@Override
	public boolean onTouch(View pView, MotionEvent pSurfaceMotionEvent) {
		// When touch is disabled, the event is reported as handled but never reaches the engine,
		// so scene touch handlers see nothing.
		return isEnableTouch ? super.onTouch(pView, pSurfaceMotionEvent) : true;
	}

	@Override
	protected void onUpdateScene(float pSecondsElapsed) {
		// With a factor of 2, a real frame of 0.016 s advances the scene by 0.032 s; the handlers
		// below get the same scaling so both stay in step.
		super.onUpdateScene(pSecondsElapsed * TDGameEngine.gameVelocityMode);
	}

	@Override
	protected void updateUpdateHandlers(float pSecondsElapsed) {
		super.updateUpdateHandlers(pSecondsElapsed * TDGameEngine.gameVelocityMode);
	}

}
