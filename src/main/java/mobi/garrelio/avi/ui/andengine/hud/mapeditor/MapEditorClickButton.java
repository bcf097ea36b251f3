/*
 * Base class for the editor's touchable sprites: on a finger-down it moves the shared selection
 * frame onto the button. Subclasses call this first and then publish their own selection.
 */
package mobi.garrelio.avi.ui.andengine.hud.mapeditor;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MapEditorClickButton extends Sprite implements Scene.ITouchArea {

	public MapEditorClickButton(float pX, float pY, float pWidth,
			float pHeight, TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			MapEditorBottomBoard.updateRangeCirclePosition(getX(), getY());
			break;
		}
		// Returns true for every action, so the touch is reported as handled whatever the event.
		return true;
	}

}
