/*
 * Shows the level-failed board: a title, a continue button that restarts the level, and optionally
 * an easy-mode restart button and a playback button. Each button shows the loading board, queues
 * its engine call as a runnable, and hides the loading board when that call returns.
 * isAllowEasyMode is set from outside, while the playback button is active only with
 * superPermission, outside the map editor and when no playback is running. Buttons appear and
 * respond only after a one-second delay, which restButtonShowDelaySecond restarts.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.ui.andengine.entity.TextButton;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class GameFailInfoBoard extends TouchInfoBoard {
	public final TextButton continueText;
	public final Text failText;
	public final TextButton easyModeText;
	public final TextButton playBackText;
	/**
	 * Shows and enables the easy-mode button; it is read on every draw, update and touch.
	 */
	public boolean isAllowEasyMode;
	/**
	 * Counted down in onManagedUpdate; until it reaches zero, the buttons are hidden and touches
	 * do nothing.
	 */
	public float buttonShowDelaySecond = 1f;
	public GameFailInfoBoard(float x, float y, float w, float h) {
		super(x, y, w, h);
		final Font largeFont = FontPool.largeFont;
		final Font mediumFont = FontPool.mediumFont;
		final float mWidth = w;
		final float mX = x;
		final float mY = y;
		final float mHeight = h;
		final android.content.res.Resources res = TDGameEngine.activity
				.getResources();
		// ===================================================================================
		Text gameOverTitle = new Text(0f, 0f, largeFont,
				res.getString(R.string.game_fail_title));
		float gameFailTitleWidth = gameOverTitle.getWidth();
		float gameFailTitleHeight = gameOverTitle.getHeight();
		// Layout puts the title at 1/6 of the height, continue at 5/12, playback at 7/12 and easy
		// mode at 3/4, each centred horizontally in the board.
		gameOverTitle.setPosition(mWidth / 2f - gameFailTitleWidth / 2f + mX,
				mHeight / 6f + mY);
		this.failText = gameOverTitle;

		// ===================================================================================
		TextButton gameOverText = new TextButton(0f, 0f, mediumFont,
				res.getString(R.string.button_tap_to_continue), true) {

			@Override
			public void onClick() {
				// The restart runs later as a queued runnable, which hides the loading board once
				// TDGameEngine.restart has returned.
				ApplicationEngine.showLoadingBoard();
				ApplicationEngine.addRunnable(new Runnable() {
					@Override
					public void run() {
						TDGameEngine.restart();
						ApplicationEngine.hideLoadingBoard();
					}
				});
			}
		};
		gameOverText.increseClickHeight = 2f;
		gameOverText.increseClickWidth = 1f;
		final float gameOverTextWidth = gameOverText.getWidth();
		final float gameOverTextHeight = gameOverText.getHeight();
		gameOverText.setPosition(mWidth / 2f - gameOverTextWidth / 2f + mX,
				5f * mHeight / 12f + mY);
		this.continueText = gameOverText;

		// ===================================================================================
		TextButton retryTextButton = new TextButton(0f, 0f, mediumFont,
				res.getString(R.string.button_easy_mode), true) {

			@Override
			public void onClick() {
				ApplicationEngine.showLoadingBoard();
				ApplicationEngine.addRunnable(new Runnable() {
					@Override
					public void run() {
						// Restarts through the engine's easy-mode path instead of a plain restart.
						TDGameEngine.restartOnEasyMode();
						ApplicationEngine.hideLoadingBoard();
					}
				});
			}
		};
		retryTextButton.increseClickHeight = 2f;
		retryTextButton.increseClickWidth = 1f;
		final float retryTextButtonWidth = retryTextButton.getWidth();
		final float retryTextButtonHeight = retryTextButton.getHeight();
		retryTextButton.setPosition(mWidth / 2f - retryTextButtonWidth / 2f
				+ mX, 3f * mHeight / 4f + mY);
		this.easyModeText = retryTextButton;

		// ===========================================================================
		TextButton playBackText = new TextButton(0f, 0f, mediumFont,
				res.getString(R.string.button_playback), true) {

			@Override
			public void onClick() {
				ApplicationEngine.showLoadingBoard();
				ApplicationEngine.addRunnable(new Runnable() {
					@Override
					public void run() {
						TDGameEngine.playBack();
						ApplicationEngine.hideLoadingBoard();
					}
				});
			}
		};
		playBackText.increseClickHeight = 2f;
		playBackText.increseClickWidth = 1f;
		final float playBackTextWidth = playBackText.getWidth();
		final float playBackTextHeight = playBackText.getHeight();
		playBackText.setPosition(mWidth / 2f - playBackTextWidth / 2f + mX,
				7f * mHeight / 12f + mY);
		this.playBackText = playBackText;

	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		failText.onDraw(pGL, pCamera);
		if (buttonShowDelaySecond <= 0f) {
			continueText.onDraw(pGL, pCamera);
			if (isAllowEasyMode) {
				easyModeText.onDraw(pGL, pCamera);
			}
			// Uses the same three conditions as onManagedUpdate and onAreaTouched, so the playback
			// button is drawn, updated and touched together.
			if (ApplicationEnvironment.superPermission
					&& !TDGameEngine.fromMapEditor  && !TDGameEngine.isPlayback) {
				playBackText.onDraw(pGL, pCamera);
			}
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (buttonShowDelaySecond > 0f) {
			buttonShowDelaySecond -= pSecondsElapsed;
			if (buttonShowDelaySecond < 0f) {
				// Clamped at zero so that the <= 0 checks in draw and touch become true on the
				// frame the delay runs out.
				buttonShowDelaySecond = 0f;
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
		continueText.onUpdate(pSecondsElapsed);
		if (ApplicationEnvironment.superPermission
				&& !TDGameEngine.fromMapEditor 
				&& !TDGameEngine.isPlayback) {
			playBackText.onUpdate(pSecondsElapsed);
		}
		if (isAllowEasyMode) {
			easyModeText.onUpdate(pSecondsElapsed);
		}

	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Touches before the delay ends do nothing, but they are still consumed by returning true.
		if (buttonShowDelaySecond <= 0f) {

			final float x = this.getX();
			final float y = this.getY();
			TextButton continueText = this.continueText;
			TextButton easyModeTextButton = this.easyModeText;
			TextButton playBackText = this.playBackText;
			// availableSize counts the active buttons, from 1 to 3; playback and easy mode get the
			// touch only while the running sum from earlier buttons is positive.
			int handleTouch = 0;
			int availableSize = 1;
			handleTouch += continueText.handleTouch(x, y, pTouchAreaLocalX,
					pTouchAreaLocalY, pSceneTouchEvent);

			if (ApplicationEnvironment.superPermission
					&& !TDGameEngine.fromMapEditor
					&& !TDGameEngine.isPlayback) {
				availableSize++;
				if (handleTouch > 0) {
					handleTouch += playBackText.handleTouch(x, y,
							pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
				}
			}
			if (isAllowEasyMode) {
				availableSize++;
				if (handleTouch > 0) {
					handleTouch += easyModeTextButton.handleTouch(x, y,
							pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
				}
			}
			// A sum outside 0..availableSize-1 deselects all three buttons; with only continue
			// active, any sum other than 0 does so.
			if (!(handleTouch >= 0 && handleTouch < availableSize)) {
				continueText.setSelectedStatus(false);
				easyModeTextButton.setSelectedStatus(false);
				playBackText.setSelectedStatus(false);
			}

		}
		return true;
	}

	/**
	 * Call before showing the board again so the buttons wait another full second.
	 */
	public void restButtonShowDelaySecond() {
		buttonShowDelaySecond = 1f;
	}
}
