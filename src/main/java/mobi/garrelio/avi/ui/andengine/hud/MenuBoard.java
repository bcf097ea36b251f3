/*
 * Builds the pause-menu board with resume, restart, quit and game-speed entries, each a centred
 * text label over a CustomizeButton in stacked rows one eighth of the board high. Each button's
 * onClick acts directly on TDGameEngine and ApplicationEngine static state: it resumes, restarts
 * behind a loading board, or leaves for map selection or the map editor menu. onManagedDraw and
 * onAreaTouched show the speed entry and route touches to it only when superPermission and
 * isPlayback hold, so the two checks must stay matched.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.MapEditorMenuActivity;
import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.ui.andengine.util.GameAttemptRecordUtil;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class MenuBoard extends TouchInfoBoard{
	public final Text restartLevelText;
	private CustomizeButton restartLevelButton;
	public final Text quitLevleText;
	private CustomizeButton quitLevelButton;
	public final Text resumeText;
	private CustomizeButton resumeButton;
	public final ChangeableText adjustGamespeedText;
	private CustomizeButton adjustGameSpeedButton;
	
	private Rectangle rectangle;
	
	public MenuBoard(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
		
		final Resources res = TDGameEngine.activity.getResources();
		
		// Full-camera black rectangle drawn first in onManagedDraw, so it sits beneath every
		// button; with alpha 0 it is invisible as configured here.
		this.rectangle = new Rectangle(0, 0, DeviceInfo.cameraWidth, DeviceInfo.cameraHeight);
		this.rectangle.setAlpha(0.0f);
		this.rectangle.setColor(0, 0, 0);
		
		final Font font = FontPool.largeFont;

		// each menu entry occupies one eighth of the board height
		final float cellHeight = pHeight/8;
		
		this.resumeText = new Text(0, 0, font, res.getString(R.string.game_menu_resume));
		float height = this.resumeText.getHeight();
		// Centres the label in row 1; e.g. pWidth 400, text width 120 and pHeight 400 give x =
		// pX+140 and a row from pY+50 to pY+100.
		this.resumeText.setPosition(pX+ (pWidth-this.resumeText.getWidth())/2, pY+cellHeight+(cellHeight-height)/2);
		// The button spans the middle three quarters of the width and 7/8 of the row, inset by
		// cellHeight/16; with cellHeight 50 that is y = pY+3.125 and height 43.75. Later rows
		// repeat this with k*cellHeight.
		this.resumeButton = new CustomizeButton(pX + pWidth/8, pY+cellHeight+cellHeight/16, 3*pWidth/4, 7*cellHeight/8, true){
			@Override
			public boolean onClick() {
				TDGameEngine.gameResumed(true);
				return true;
			}
		};
		this.restartLevelText = new Text(0, 0, font, res.getString(R.string.game_menu_restartLevel));
		height = this.restartLevelText.getHeight();
		this.restartLevelText.setPosition(pX+ (pWidth-this.restartLevelText.getWidth())/2, pY+2*cellHeight+(cellHeight-height)/2);
		this.restartLevelButton = new CustomizeButton(pX + pWidth/8, pY+2*cellHeight+cellHeight/16, 3*pWidth/4, 7*cellHeight/8, true){
			@Override
			public boolean onClick() {
				ApplicationEngine.showLoadingBoard();
				// Restart runs in a posted runnable after the loading board is shown, and the
				// board is hidden only after restart returns.
				ApplicationEngine.addRunnable(new Runnable() {
					@Override
					public void run() {
						// An attempt is recorded only for a nonzero difficulty, a game not started
						// from the map editor, and status 5.
						if(TDGameEngine.difficultyLevel!=0&&(!TDGameEngine.fromMapEditor)&&TDGameEngine.status == 5)
							GameAttemptRecordUtil.increaseAttemptNum(TDGameEngine.mapId, TDGameEngine.difficultyLevel, UserGameInfo.extremeMoney);
						
						TDGameEngine.restart();
						
						ApplicationEngine.hideLoadingBoard();
					}
				});
				return true;
			}
		};
		this.quitLevleText = new Text(0, 0, font, res.getString(R.string.game_menu_quitLevel));
		height = this.quitLevleText.getHeight();
		this.quitLevleText.setPosition(pX+ (pWidth-this.quitLevleText.getWidth())/2, pY+3*cellHeight+(cellHeight-height)/2);
		this.quitLevelButton = new CustomizeButton(pX + pWidth/8, pY+3*cellHeight+cellHeight/16, 3*pWidth/4, 7*cellHeight/8, true){
			@Override
			public boolean onClick() {
				// From the editor, it returns to MapEditorMenuActivity with both map paths as
				// extras, then clears the flag so later quits take the map-selection branch.
				if(TDGameEngine.fromMapEditor){
					ApplicationEngine.clearShowUI();
					final Intent intent = new Intent(TDGameEngine.activity, MapEditorMenuActivity.class);
					final Bundle mBundle = new Bundle();
					mBundle.putString("mapPath", TDGameEngine.activity.mapPath);
					mBundle.putString("editMapPath", TDGameEngine.activity.editMapPath);
					intent.putExtras(mBundle);
					TDGameEngine.activity.startActivity(intent);
					TDGameEngine.fromMapEditor = false;
				}
				else{
					if(TDGameEngine.difficultyLevel!=0&&(!TDGameEngine.fromMapEditor)&&TDGameEngine.status == 5)
						GameAttemptRecordUtil.increaseAttemptNum(TDGameEngine.mapId, TDGameEngine.difficultyLevel, UserGameInfo.extremeMoney);
					
					ApplicationEngine.clearShowUI();
					ApplicationEngine.selectMap();
				}
				return true;
			}
		};
		// ChangeableText with room for 12 characters, so the label can later swap between the
		// triple- and normal-speed strings.
		this.adjustGamespeedText = new ChangeableText(0, 0, font, res.getString(R.string.text_triple_speed), 12);
		height = this.adjustGamespeedText.getHeight();
		this.adjustGamespeedText.setPosition(pX+ (pWidth-this.adjustGamespeedText.getWidth())/2, pY+4*cellHeight+(cellHeight-height)/2);
		this.adjustGameSpeedButton = new CustomizeButton(pX + pWidth/8, pY+4*cellHeight+cellHeight/16, 3*pWidth/4, 7*cellHeight/8, true){
			public boolean onClick() {
				// Toggles gameVelocityMode between 1 and 3; after each tap the label shows the
				// other string and is recentred, because its width changes while y is kept.
				if(TDGameEngine.gameVelocityMode == 1){
					TDGameEngine.gameVelocityMode = 3;
					adjustGamespeedText.setText(res.getString(R.string.text_normal_speed));
					float width = MenuBoard.this.adjustGamespeedText.getWidth();
					adjustGamespeedText.setPosition(pX + (pWidth-width)/2, adjustGamespeedText.getY());
				}
				else{
					TDGameEngine.gameVelocityMode = 1;
					adjustGamespeedText.setText(res.getString(R.string.text_triple_speed));
					float width = MenuBoard.this.adjustGamespeedText.getWidth();
					adjustGamespeedText.setPosition(pX + (pWidth-width)/2, adjustGamespeedText.getY());
				}
				return true;
			}
		};	
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		this.rectangle.onDraw(pGL, pCamera);
		this.restartLevelButton.onDraw(pGL, pCamera);
		this.quitLevelButton.onDraw(pGL, pCamera);
		this.resumeButton.onDraw(pGL, pCamera);
		
		this.restartLevelText.onDraw(pGL, pCamera);
		this.quitLevleText.onDraw(pGL, pCamera);
		this.resumeText.onDraw(pGL, pCamera);
		
		// The speed entry is drawn only for super-permission playback, and onAreaTouched uses the
		// same test.
		if(ApplicationEnvironment.superPermission&&TDGameEngine.isPlayback){
			this.adjustGameSpeedButton.onDraw(pGL, pCamera);
			this.adjustGamespeedText.onDraw(pGL, pCamera);
		}
	}

	/**
	 * Left empty, so this board does no per-frame update work.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Number of buttons taking part in this touch: three, or four when the speed entry is
		// shown.
		int showingbuttonCount = 3;
		final float pX = this.getX();
		final float pY = this.getY();
		
		int i = 0;
		i += this.resumeButton.handleTouch(pX, pY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
		
		if(ApplicationEnvironment.superPermission&&TDGameEngine.isPlayback){
			showingbuttonCount++;
			i += this.adjustGameSpeedButton.handleTouch(pX, pY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
		}
		
		// Restart and quit are asked to handle the touch only while the running sum from
		// handleTouch is positive.
		if(i>0)
			i+=this.restartLevelButton.handleTouch(pX, pY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
		
		if(i>0)
			i += this.quitLevelButton.handleTouch(pX, pY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
		
		// When the sum reaches the shown-button count or goes negative, the three main buttons
		// lose their selection; the speed button's flag is left as is, and the event is always
		// consumed.
		if(i>=showingbuttonCount||i<0){
			this.resumeButton.isSelected = false;
			this.restartLevelButton.isSelected = false;
			this.quitLevelButton.isSelected = false;
		}
		
		return true;
	}

}
