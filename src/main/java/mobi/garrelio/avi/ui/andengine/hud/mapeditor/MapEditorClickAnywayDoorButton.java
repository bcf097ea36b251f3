/*
 * Any-way door button on the bottom board. A first press selects its door grid, and a press while
 * a grid element is selected swaps it for a button showing the next door type in
 * MapEditorBottomBoard.buttonsTopMiddle. Either way the press ends by publishing the door's
 * gridDefine as the editor's current element.
 */
package mobi.garrelio.avi.ui.andengine.hud.mapeditor;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.TDMapEditorEngine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
* @ClassName MapEditorClickAnywayDoorButton
* @Description 上中侧任意门按钮
*      已有地板选中时再次点击，按顺序切换到下一种任意门：创建新按钮并将之前的删除
*/
public class MapEditorClickAnywayDoorButton extends MapEditorClickButton {

	public GridDefine gridDefine;
	
	public MapEditorClickAnywayDoorButton(float pX, float pY, float pWidth,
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
			@SuppressWarnings("unchecked")
			Map<String, Object> activieButton = MapEditorEditMapActivity.elementDefine;
			if(gridDefine!=null){
				if(activieButton!=null) {
					GridDefine activeGrid=(GridDefine) activieButton.get("gridDefine");
					// Cycling is triggered by any selected element with a gridDefine, including
					// tiles from the grid buttons, not only by this door.
					if(activeGrid!=null){
						int i=0;
						for (GridDefine anyWayDoorButton : MapEditorBottomBoard.buttonsTopMiddle) {
							// i is the 1-based position of the match, so i % length is the next
							// index: with five doors, a match at index 4 gives i = 5 and wraps to
							// index 0.
							i++;
							if(anyWayDoorButton.texture.id.equals(gridDefine.texture.id)){
								//进入了循环,移除按钮 																		
								TDMapEditorEngine.activity.camera.getHUD().unregisterTouchArea(this);
								MapEditorBottomBoard.gridBoardBackgroud.detachChild(this);
								//创建一个新按钮
								int anyWayLength=MapEditorBottomBoard.buttonsTopMiddle.length;
								int num = i % anyWayLength;
								// The outgoing button's gridDefine is updated too, so the
								// selection published below already names the new door type.
								this.gridDefine=MapEditorBottomBoard.buttonsTopMiddle[num];
								MapEditorClickAnywayDoorButton activityButton = new MapEditorClickAnywayDoorButton(getX(), getY(), getWidth(), getHeight(), this.gridDefine);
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
			imagePath.put("gridDefine", gridDefine);
			imagePath.put("buttonName", "");
			MapEditorEditMapActivity.elementDefine = imagePath;
			break;
		}
		return true;
	}

}
