/*
 * Shows the end-of-level win board: a title (or a wave count in endless mode), a continue button
 * and, for non-tutorial maps that have a leaderboard, a button that opens that leaderboard. rest()
 * must run before each showing, because it restarts the one-second button delay and sets
 * leaderboardId, isTutorial and isEndless, which drawing, updating and touch handling all read.
 * Buttons are drawn and take touches only once onManagedUpdate has counted the delay down to zero.
 * For as long as the board is updated, that same update also spawns fireworks at random points.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.res.Resources;

import com.flurry.android.FlurryAgent;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.ui.Dashboard;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.data.playback.UserOperationRecordFactory;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.SoundPool;
import mobi.garrelio.avi.engine.util.MapInfo;
import mobi.garrelio.avi.ui.andengine.effects.BackgroundShockWaveEffect;
import mobi.garrelio.avi.ui.andengine.effects.FireworkEffect;
import mobi.garrelio.avi.ui.andengine.entity.TextButton;
import mobi.garrelio.avi.ui.andengine.util.MapToOpenfeintIdUtil;
import mobi.garrelio.avi.ui.andengine.util.OpenfeintStatusUtil;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.MathUtils;

public class GameCompleteInfoBoard extends TouchInfoBoard {
	public final TextButton continueText;
	public final Text completeText;
	public final TextButton playBackText;
	public ChangeableText endlessText;
	/**
	 * Seconds left before the buttons appear and accept touches; counted down in onManagedUpdate
	 * and set back to 1 by rest().
	 */
	public float buttonShowDelaySecond = 1f;
	/**
	 * Null until rest() runs, and null for maps with no leaderboard; the leaderboard button is
	 * hidden and ignored while this is null or isTutorial is true.
	 */
	public String leaderboardId;
	public boolean isTutorial;
	/**
	 * Set by rest() when difficultyLevel is 6; it switches the title to endlessText, which rest()
	 * creates in that same case.
	 */
	public boolean isEndless;
	public GameCompleteInfoBoard(float x, float y, float w, float h) {
		super(x, y, w, h);
		final android.content.res.Resources res = TDGameEngine.activity
				.getResources();
		final Font largeFont = FontPool.largeFont;
		final Font mediumFont = FontPool.mediumFont;
		final float mWidth = w;
		final float mX = x;
		final float mY = y;
		final float mHeight = h;

		// ===================================================================================
		Text gameSuccessTitle = new Text(0f, 0f, largeFont,
				res.getString(R.string.game_success_title));
		final float gameSuccessTitleWidth = gameSuccessTitle.getWidth();
		final float gameSuccessTitleHeight = gameSuccessTitle.getHeight();
		// Centres the title horizontally in the board and places it a sixth of the way down; the
		// two buttons below sit at 5/12 and 7/12 of the height.
		gameSuccessTitle.setPosition(mWidth / 2f - gameSuccessTitleWidth / 2f
				+ mX, mHeight / 6f + mY);
		this.completeText = gameSuccessTitle;

		// ===================================================================================
		TextButton gameOverText = new TextButton(0f, 0f, mediumFont,
				res.getString(R.string.button_tap_to_continue), true) {

			@Override
			public void onClick() {
				// The loading board is shown at once and the level change runs later as a queued
				// runnable, which hides the loading board after the restart or next level has
				// finished.
				ApplicationEngine.showLoadingBoard();
				final Runnable runnable;
				// Runs started from the map editor restart the same map instead of advancing to
				// the next level.
				if (TDGameEngine.fromMapEditor) {
					runnable = new Runnable() {
						@Override
						public void run() {
							TDGameEngine.restart();
							ApplicationEngine.hideLoadingBoard();
						}
					};
				} else {
					runnable = new Runnable() {

						@Override
						public void run() {
							TDGameEngine.startNextLevel();
							ApplicationEngine.hideLoadingBoard();
						}
					};
				}
				ApplicationEngine.addRunnable(runnable);
			}
		};
		gameOverText.increseClickWidth = 1f;
		gameOverText.increseClickHeight = 2f;

		final float gameOverTextWidth = gameOverText.getWidth();
		final float gameOverTextHeight = gameOverText.getHeight();

		gameOverText.setPosition(mWidth / 2f - gameOverTextWidth / 2f + mX,
				5f * mHeight / 12f + mY);
		this.continueText = gameOverText;

		// ===================================================================================
		TextButton playBackText = new TextButton(0f, 0f, mediumFont,
				res.getString(R.string.text_check_learderboard), true) {

			@Override
			public void onClick() {
				// Looked up again on each click from the current map and difficulty, rather than
				// read from the leaderboardId field.
				String leaderboardId = MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId,TDGameEngine.difficultyLevel);
				if(leaderboardId != null){
					TDGameEngine.isNeedClearUIWhenPauseGame = false;
					// 打开排行榜界面
					if (!OpenfeintStatusUtil.status) {
						OpenFeint.userApprovedFeint();
						OpenfeintStatusUtil.setOpenfeintStatus(true);
					}
					Dashboard.openLeaderboard(leaderboardId);
					HashMap<String, String> flurryArgs = new HashMap<String, String>();
					// Logs a checkScore event carrying the map id and "win" as its source.
					flurryArgs.put("uuid", TDGameEngine.mapId);
					flurryArgs.put("from", "win");
					FlurryAgent.onEvent("checkScore", flurryArgs);
				}
			}
		};
		playBackText.increseClickWidth = 1f;
		playBackText.increseClickHeight = 2f;
		final float playBackTextWidth = playBackText.getWidth();
		final float playBackTextHeight = playBackText.getHeight();
		playBackText.setPosition(mWidth / 2f - playBackTextWidth / 2f + mX,
				7f * mHeight / 12f + mY);
		this.playBackText = playBackText;

	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// The title follows isEndless as set by the most recent rest().
		if(isEndless){
			endlessText.onDraw(pGL, pCamera);
		}else{
			completeText.onDraw(pGL, pCamera);
		}
		// Both buttons stay hidden until the show delay has reached zero.
		if (buttonShowDelaySecond <= 0f) {
			continueText.onDraw(pGL, pCamera);
			if(leaderboardId != null && !isTutorial){
				playBackText.onDraw(pGL, pCamera);
			}
		}
	}

	
	public float fireworkInterval = 2f;
	public float secondsElapsed = 0f;

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (buttonShowDelaySecond > 0f) {
			buttonShowDelaySecond -= pSecondsElapsed;
			// This branch runs on the single frame the countdown drops below zero, so the
			// recording below is saved at most once per countdown; for example, a delay of 0.1 and
			// a 0.25 s frame give -0.15, which is clamped to 0.
			if (buttonShowDelaySecond < 0f) {
				buttonShowDelaySecond = 0f;
        		
        		// Playback is saved only with superPermission set, and not for map-editor runs or
        		// while a playback is being watched.
        		if(ApplicationEnvironment.superPermission
        				&&!TDGameEngine.fromMapEditor	
        				&&!TDGameEngine.isPlayback){
        			UserOperationRecordFactory.savePlayback(UserGameInfo.userOperationRecords);
        		}
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
		// Buttons are updated even during the delay; only their drawing and touch handling wait
		// for it.
		continueText.onUpdate(pSecondsElapsed);
		if (leaderboardId != null
				&& !isTutorial) {
			playBackText.onUpdate(pSecondsElapsed);
		}
		// The first firework fires after 2 s; after that, one fires every 0.2 to 1 s at a random
		// point within the camera area.
		this.secondsElapsed += pSecondsElapsed;
		if (secondsElapsed > fireworkInterval) {
			this.secondsElapsed = 0;
			float x = MathUtils.random(0, DeviceInfo.cameraWidth);
			float y = MathUtils.random(0, DeviceInfo.cameraHeight);
			// The effect is skipped unless at least 100 particle slots are free (with max 1000 and
			// 950 live, 950 < 900 fails), but the next interval is still picked.
			if (TDGameEngine.particleSystem.liveParticles < TDGameEngine.particleSystem.maxParticles - 100) {
				FireworkEffect fireworkEffect = new FireworkEffect(x, y);
				fireworkEffect.showEffect();
				SoundPool.playExplosionSound();
				if (ApplicationEnvironment.intenseGraphicsEffect) {
					BackgroundShockWaveEffect backgroundShockWaveEffect = new BackgroundShockWaveEffect(
							x, y);
					backgroundShockWaveEffect.showEffect();
				}
			}
			fireworkInterval = MathUtils.random(0.2f, 1f);
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Touches during the delay are swallowed, since the method returns true either way.
		if (buttonShowDelaySecond <= 0f) {

			float x = this.getX();
			float y = this.getY();
			TextButton continueText = this.continueText;
			TextButton backToMainMenuText = this.playBackText;
			int handleTouch = 0;
			int availableSize = 1;
			// Sums the handleTouch results of the visible buttons; the leaderboard button is asked
			// only when the continue button returned a positive value.
			handleTouch += continueText.handleTouch(x, y, pTouchAreaLocalX,
					pTouchAreaLocalY, pSceneTouchEvent);

			if (leaderboardId != null
					&& !isTutorial) {
				availableSize++;
				if (handleTouch > 0) {
					handleTouch += backToMainMenuText.handleTouch(x, y,
							pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
				}
			}
			// A sum outside 0..availableSize-1 deselects both buttons; with both visible, a sum of
			// 2 clears them.
			if (!(handleTouch >= 0 && handleTouch < availableSize)) {
				continueText.setSelectedStatus(false);
				backToMainMenuText.setSelectedStatus(false);
			}

		}
		return true;
	}
	/**
	 * Call before each showing: restarts the button delay and recomputes the leaderboard, tutorial
	 * and endless state from the current map and difficulty.
	 */
	public void rest() {
		buttonShowDelaySecond = 1f;		
	     leaderboardId = MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
	     isTutorial = MapInfo.isTutorialMap(TDGameEngine.mapId);
	     isEndless = TDGameEngine.difficultyLevel == 6;
	     if(isEndless){
	    	 Font largeFont = FontPool.largeFont;
	    	 Resources res = TDGameEngine.activity.getResources();
	    	 if(endlessText == null){
		    	 // Created once with room for 25 characters and reused through setText afterwards;
		    	 // the text is the current wave number followed by the endless title string.
		    	 endlessText = new ChangeableText(0f, 0f, largeFont, TDGameEngine.map.waves.getCurrentWaveNum()+" "+res.getString(R.string.game_success_title_on_endless),25);
	    	 }else{
	    		 endlessText.setText(TDGameEngine.map.waves.getCurrentWaveNum()+" "+res.getString(R.string.game_success_title_on_endless));
	    	 }
	    	 
	    	 float gameFailTitleWidth = endlessText.getWidth();
	 		 float gameFailTitleHeight = endlessText.getHeight();
	 		 // Re-centred from the board's current position on every call, because the text width
	 		 // changes with the wave number.
	 		 endlessText.setPosition(this.getX() + this.getWidth() / 2f - gameFailTitleWidth / 2f ,
					 this.getY()+ this.getHeight() / 6f);
	     }
	}

}
