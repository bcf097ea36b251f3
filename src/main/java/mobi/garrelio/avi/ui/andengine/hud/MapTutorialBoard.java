/*
 * Shows a full-board tip image, loaded through the image pool's temporary loader from the engine's
 * tips path; the first finger-down touch tells the engine to leave the tutorial state.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class MapTutorialBoard extends TouchInfoBoard{	
	public Sprite background;
	
	public MapTutorialBoard(float x, float y, float width, float height) {
		super(x, y, width, height);
		
		this.background = new Sprite(x, y, width, height, ImagePool.getImagePool().loadTempImage(TDGameEngine.tipsPngPath));
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch(pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			TDGameEngine.switchNextStatusFromTutorialStatus();
			break;
		}
		return true;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		this.background.onDraw(pGL, pCamera);
	}
}
