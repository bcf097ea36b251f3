// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;

/**
 * An activity that runs an Engine. onCreate calls onLoadEngine, onLoadResources, onLoadScene
 * and onLoadComplete in that order, shows a plain View whose touches go to Engine.onTouch, and
 * starts the engine. Every resume restarts the engine and calls onGameResumed; every pause
 * stops it and calls onGamePaused. If onLoadEngine gives null the activity finishes.
 */
public abstract class BaseGameActivity extends Activity {
	private Engine mEngine;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	public void onGamePaused() {
	}

	public void onGameResumed() {
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onLoadEngine();
		if (this.mEngine == null) {
			this.finish();
			return;
		}
		if (this.mEngine.getEngineOptions().isFullscreen()) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.onLoadResources();
		final Scene scene = this.onLoadScene();
		this.mEngine.setScene(scene);
		final View surface = new View(this);
		surface.setOnTouchListener(this.mEngine);
		this.setContentView(surface);
		this.mEngine.start();
		this.onLoadComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.mEngine != null) {
			this.mEngine.start();
			this.onGameResumed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.mEngine != null) {
			this.mEngine.stop();
			this.onGamePaused();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.mEngine != null) {
			this.mEngine.stop();
		}
	}

	/** Holds the screen in the engine's orientation instead of following the sensor. */
	protected void disableOrientationSensor() {
		this.setRequestedOrientation(this.mEngine.getEngineOptions().getScreenOrientation() == EngineOptions.ScreenOrientation.PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	protected void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}
}
