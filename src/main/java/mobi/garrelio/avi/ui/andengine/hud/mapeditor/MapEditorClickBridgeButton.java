/*
 * Bridge button. The first press selects bridge drawing, and each further press while bridge is
 * the current element replaces this button with one showing the next style in
 * MapEditorBottomBoard.bridgeTextureDefine. The published selection carries the style as
 * imgXIndex.
 */
package mobi.garrelio.avi.ui.andengine.hud.mapeditor;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.TDMapEditorEngine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
* @ClassName MapEditorClickBridgeButton
* @Description 桥按钮
*      桥已选中时再次点击，按顺序切换到下一种桥的样式：创建新按钮并将之前的删除
*/
public class MapEditorClickBridgeButton extends MapEditorClickButton {

	private TextureDefine texture;
	/**
	 * Static, so it survives the swap to a new button instance and is shared by all bridge
	 * buttons; it starts at 0, matching the first style the board shows.
	 */
	private static int imgXIndex=0;
	public MapEditorClickBridgeButton(float pX, float pY, float pWidth,
			float pHeight, TextureDefine texture) {
		super(pX, pY, pWidth, pHeight, (TextureRegion) ImagePool.getTextureRegion(texture));
		this.texture = texture;
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			@SuppressWarnings("unchecked")
			Map<String, Object> activieButton = MapEditorEditMapActivity.elementDefine;
			if(texture!=null){
				if(activieButton!=null) {
					// Cycles only when the last press set buttonName to bridge, so coming from
					// another button the first press re-selects bridge without changing style.
					if(activieButton.get("buttonName").equals("bridge")){
						int i=0;
						for (TextureDefine anyWayDoorButton : MapEditorBottomBoard.bridgeTextureDefine) {
							i++;
							if(anyWayDoorButton.id.equals(texture.id)){
								//进入了循环,移除按钮 																		
								TDMapEditorEngine.activity.camera.getHUD().unregisterTouchArea(this);
								MapEditorBottomBoard.gridBoardBackgroud.detachChild(this);
								//创建一个新按钮
								int anyWayLength=MapEditorBottomBoard.bridgeTextureDefine.length;
								// With four styles, a press while index 1 is shown gives i = 2, so
								// num = 2; a match at index 3 gives i = 4 and wraps to 0.
								int num = i % anyWayLength;
								// Stored before the button is rebuilt so the selection below
								// reports the new style.
								imgXIndex=num;
								this.texture=MapEditorBottomBoard.bridgeTextureDefine[num];
								MapEditorClickBridgeButton activityButton = new MapEditorClickBridgeButton(getX(), getY(), getWidth(), getHeight(), this.texture);
								MapEditorBottomBoard.gridBoardBackgroud.attachChild(activityButton);
								TDMapEditorEngine.activity.camera.getHUD().registerTouchArea(activityButton);
								break;
							}
						}
						
					}
				}
			}
			// 选中按钮
			final Map<String, Object> imagePath = new HashMap<String, Object>();
			imagePath.put("buttonName", "bridge");
			imagePath.put("imgXIndex", imgXIndex);
			MapEditorEditMapActivity.elementDefine = imagePath;
			break;
		}
		return true;
	}

}
