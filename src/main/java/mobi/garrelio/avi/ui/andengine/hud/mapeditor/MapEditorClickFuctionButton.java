/*
 * Button for a board function such as ERASER or LINK_PAIR, built from one of the maps in
 * MapEditorBottomBoard.buttonsTopRight.
 */
package mobi.garrelio.avi.ui.andengine.hud.mapeditor;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.map.data.GridDefine;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
* @ClassName MapEditorClickFuctionButton
* @Description  功能按钮（如 ERASER、LINK_PAIR），点击后选中对应的 buttonName
*/
public class MapEditorClickFuctionButton extends MapEditorClickButton {

	private Map<String, Object> elementInfo;
	public GridDefine gridDefine;
	
	public MapEditorClickFuctionButton(float pX, float pY, float pWidth,
			float pHeight, Map<String, Object> elementInfo) {
		// The map supplies the sprite's texture under textureRegion and the selection name under
		// buttonName.
		super(pX, pY, pWidth, pHeight, (TextureRegion)elementInfo.get("textureRegion"));
		this.elementInfo = elementInfo;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			// 选中按钮
			final Map<String, Object> imagePath = new HashMap<String, Object>();
			imagePath.put("buttonName", elementInfo.get("buttonName"));
			MapEditorEditMapActivity.elementDefine = imagePath;
			break;
		}
		return true;
	}

}
