/*
 * An engine that can feed the scene and update handlers a fixed time step per frame instead of the
 * measured one. It also keeps the real elapsed times of the last ten frames for averaging.
 * onUpdateScene records the real value before any substitution, so the average always reflects
 * measured frame time.
 */
package org.anddev.andengine.engine;

import org.anddev.andengine.engine.options.EngineOptions;

public class FixedGameTimePerFrameEngine extends Engine {

	private boolean enableFixedGameTime;
	private float fixedGameTime;

	/**
	 * Ring buffer of real frame times; index counts all recorded frames and modulo 10 picks the
	 * slot to overwrite.
	 */
	private float[] secondsElapsed = new float[10];
	private int index = 0;

	public FixedGameTimePerFrameEngine(EngineOptions pEngineOptions, boolean enableFixedGameTime, float fixedGameTime) {
		super(pEngineOptions);
		this.enableFixedGameTime = enableFixedGameTime;
		this.fixedGameTime = fixedGameTime;
	}

	public float getActuralAvgSecondElapsed() {
		// Averages only the slots filled so far: after 3 frames it divides the sum of 3 values by
		// 3, and from the tenth frame on it averages all 10.
		int length = index > 10 ? 10 : index;
		float value = 0;
		for (int i = 0; i < length; i++) {
			value += secondsElapsed[i];
		}
		// With no frame recorded yet, length is 0 and the float division gives NaN.
		value /= length;
		return value;
	}

	@Override
	protected void onUpdateScene(float pSecondsElapsed) {
		secondsElapsed[index % 10] = pSecondsElapsed;
		index++;
		// With fixed time on and fixedGameTime 0.02, every frame advances the scene by 0.02 s
		// however long it really took.
		super.onUpdateScene(enableFixedGameTime ? fixedGameTime : pSecondsElapsed);
	}

	public void setEnableFixedGameTime(boolean enableFixedGameTime) {
		this.enableFixedGameTime = enableFixedGameTime;
	}

	public void setFixedGameTime(float fixedGameTime) {
		this.fixedGameTime = fixedGameTime;
	}

	@Override
	protected void updateUpdateHandlers(float pSecondsElapsed) {
		super.updateUpdateHandlers(enableFixedGameTime ? fixedGameTime : pSecondsElapsed);
	}
}
