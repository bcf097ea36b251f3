/*
 * A HUD sprite that multiplies a ZoomCamera's zoom factor by a fixed amount on each press, keeping
 * the result between 0.2 and 1. Its position is given in an 800×480 design space and scaled to the
 * camera size.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ZoomButton extends HUD {

	private Sprite buttonSprite;
	private float zoomFactorMultiplyer;
	private ZoomCamera camera;
	private TextureRegion texRegion;

	public ZoomButton(float zoomFactorMultiplyer,
			TextureRegion texRegion, float x, float y, ZoomCamera camera) {
		setCamera(camera);
		this.camera = camera;
		this.zoomFactorMultiplyer = zoomFactorMultiplyer;
		this.texRegion = texRegion;
		
		// Design-space ratios: on a 1280×720 camera, x scales by 1.6 and y by 1.5.
		final float heightRatio = camera.getHeight() / 480.0f;
		final float widthRatio = camera.getWidth() / 800.0f;
		
		x = x  * widthRatio;
		y = y * heightRatio;
		buttonSprite = new Sprite(x, y, this.texRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				handleZoomButtonPress(pSceneTouchEvent);
				return true;
			}
		};
		
		// The sprite is scaled by the height ratio alone, keeping its aspect ratio.
		buttonSprite.setScale(heightRatio);
		registerTouchArea(buttonSprite);
		this.getTopLayer().attachChild(buttonSprite);
	}

	public void handleZoomButtonPress(TouchEvent pSceneTouchEvent) {
		// Action 0 is the touch-down action, so holding or releasing the button does not zoom
		// again.
		if (pSceneTouchEvent.getAction() == 0) {
			camera.setZoomFactor(camera.getZoomFactor() * zoomFactorMultiplyer);
			// Clamping after the multiply keeps the zoom within range. For example, 0.8 × 1.5 =
			// 1.2 is stored as 1, and 0.25 × 0.5 = 0.125 becomes 0.2.
			if(camera.getZoomFactor() > 1) {
				camera.setZoomFactor(1);
			}
			
			if (camera.getZoomFactor() < 0.2f) {
				camera.setZoomFactor(0.2f);
			}
		}
	}
}
