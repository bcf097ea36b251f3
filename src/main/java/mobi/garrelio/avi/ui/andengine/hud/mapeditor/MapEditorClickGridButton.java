/*
 * Button for one grid type, such as the entry, exit, wall or modifier tiles the bottom board
 * creates; a press frames it and publishes its GridDefine as the editor's current element.
 */
package mobi.garrelio.avi.ui.andengine.hud.mapeditor;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MapEditorClickGridButton extends MapEditorClickButton {

	public GridDefine gridDefine;

	public MapEditorClickGridButton(float pX, float pY, float pWidth,
			float pHeight, GridDefine gridDefine) {
		super(pX, pY, pWidth, pHeight, (TextureRegion) ImagePool
				.getTextureRegion(gridDefine.texture));
		this.gridDefine = gridDefine;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			// 选中按钮
			final Map<String, Object> imagePath = new HashMap<String, Object>();
			imagePath.put("gridDefine", gridDefine);
			// buttonName is set so the bridge and tower buttons' buttonName checks read a non-null
			// value; because gridDefine is set, a following press on the door button will cycle
			// it.
			imagePath.put("buttonName", "");
			MapEditorEditMapActivity.elementDefine = imagePath;
			break;
		}
		return true;
	}

}
