/*
 * Draws one of two sprites according to the global game speed and toggles
 * TDGameEngine.gameVelocityMode between 1 and 2 on touch down. Hit tests and coordinate
 * conversions delegate to the play sprite, so touches are judged by its bounds even while
 * doubleVelocityPlay is drawn. Both sprites are public fields that the constructor leaves unset.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class PlayVelocitySwitchButton extends Entity implements Scene.ITouchArea{
	public Sprite play;
	public Sprite doubleVelocityPlay;
	
	public PlayVelocitySwitchButton(float pX, float pY, float pWidth, float pHeight) {

	}

	@Override
	public boolean contains(float pX, float pY) {
		return this.play.contains(pX, pY);
	}

	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		return this.play.convertLocalToSceneCoordinates(pX, pY);
	}

	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		return this.play.convertSceneToLocalCoordinates(pX, pY);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Switching happens only when showStatus is 1, the game has started and it is not a
		// playback; the touch is consumed either way.
		if(TDGameEngine.undersideInfoBoard.showStatus == 1&&TDGameEngine.isStarted&&!TDGameEngine.isPlayback){
			switch(pSceneTouchEvent.getAction()){
				// Any other mode, such as 3 set by MenuBoard, is left unchanged.
				case TouchEvent.ACTION_DOWN:
					// toggle between normal and double speed
					if(TDGameEngine.gameVelocityMode == 1){
						TDGameEngine.gameVelocityMode = 2;
					}
					else if(TDGameEngine.gameVelocityMode == 2){
						TDGameEngine.gameVelocityMode = 1;
					}
					break;
				default:
					break;
			}
		}
		return true;
	}

	@Override
	public final void onManagedUpdate(float pSecondsElapsed) {
		
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera){
		// Every mode other than 1, including 3, draws doubleVelocityPlay.
		if(TDGameEngine.gameVelocityMode == 1){
			this.play.onDraw(pGL, pCamera);
		}
		else{
			this.doubleVelocityPlay.onDraw(pGL, pCamera);
		}
	}
	
	
}
