/*
 * Tower button used on both the bottom board and the tower board. The first press selects its
 * TowerDefine, and a press while a tower is selected replaces this button with one for the next
 * tower in MapEditorBottomBoard.towers. It looks up its own parent at touch time, so the
 * replacement lands on whichever board held the old button.
 */
package mobi.garrelio.avi.ui.andengine.hud.mapeditor;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.TDMapEditorEngine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MapEditorClickTowerButton extends MapEditorClickButton{
	public TowerDefine towerDefine;
	public MapEditorClickTowerButton(float pX, float pY, float pWidth,
			float pHeight, TowerDefine towerDefine) {
		super(pX, pY, pWidth, pHeight, (TextureRegion) ImagePool
				.getTextureRegion(towerDefine.texture));
		// Adds a second entity built from the tower define on top of the texture sprite, placed at
		// the button's local origin.
		this.attachChild(AEUIFactory.createPureMuzzle(0, 0, 0, towerDefine));
		this.towerDefine = towerDefine;

	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			@SuppressWarnings("unchecked")
			Map<String, Object> activieButton = MapEditorEditMapActivity.elementDefine;
			if(towerDefine!=null){
				if(activieButton!=null) {
					// Needs a selection with buttonName tower and a non-null towerDefine, so
					// pressing a different tower button while a tower is selected also cycles that
					// button.
					if(activieButton.get("buttonName").equals("tower")){
						TowerDefine activityTowerDefine=(TowerDefine) activieButton.get("towerDefine");
						if(activityTowerDefine!=null){
							int i=0;
							// The loop variable shadows the field, hence this.towerDefine in the
							// comparison; towers are matched by texture id.
							for (TowerDefine towerDefine : MapEditorBottomBoard.towers) {
								i++;
								if(towerDefine.texture.id.equals(this.towerDefine.texture.id)){
									//进入了循环,移除按钮 																		
									TDMapEditorEngine.activity.camera.getHUD().unregisterTouchArea(this);
									final IEntity parentBoard = this.getParent();
									parentBoard.detachChild(this);
									//创建一个新按钮
									int anyWayLength=MapEditorBottomBoard.towers.size();
									// i is 1-based, so i % size is the next index, wrapping from
									// the last tower back to the first.
									int num = i % anyWayLength;
									this.towerDefine=MapEditorBottomBoard.towers.get(num);
									MapEditorClickTowerButton activityButton = new MapEditorClickTowerButton(getX(), getY(), getWidth(), getHeight(), this.towerDefine);
									parentBoard.attachChild(activityButton);
									TDMapEditorEngine.activity.camera.getHUD().registerTouchArea(activityButton);
									break;
								}
							}
						}
										
					}

				}
			}
			// 选中按钮
			final Map<String, Object> imagePath = new HashMap<String, Object>();
			imagePath.put("buttonName", "tower");
			imagePath.put("towerDefine", this.towerDefine);
			MapEditorEditMapActivity.elementDefine = imagePath;
			break;
		}
		return true;
	}

}
