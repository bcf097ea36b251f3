/*
 * Map editor tower sprite that toggles selection on each touch-down and raises a selected sprite
 * above its siblings. The constructors take a center point and convert it to top-left. The shorter
 * constructor sizes the sprite from its texture region.
 */
package mobi.garrelio.avi.ui.andengine;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TDMapEditorEntityUI extends Sprite{
	
	public boolean isSelected = false;
	public boolean isSettled = false;
	public TDTowerEntity tower;
	/**
	 * Holds the z-index from before selection so deselecting can restore it.
	 */
	public int previousTowerZIndex;
	
	public TDMapEditorEntityUI(TDTowerEntity towerEntity, float x,
			float y, float width, float height,
			TextureRegion pTextureRegion) {
		super(GameSceneUtil.getLeftTopX(x, width), GameSceneUtil.getLeftTopY(y, height), width, height, pTextureRegion);
		this.init(towerEntity, x, y, width, height);
	}
	
	public TDMapEditorEntityUI(TDTowerEntity towerEntity, float x,
			float y, TextureRegion pTextureRegion) {
		super(GameSceneUtil.getLeftTopX(x, pTextureRegion.getWidth()), GameSceneUtil.getLeftTopY(y, pTextureRegion.getHeight()), pTextureRegion);
		this.init(towerEntity, x, y, pTextureRegion.getWidth(), pTextureRegion.getHeight());
	}
	
	private void init(TDTowerEntity towerEntity, float centerX, float centerY,
			float width, float height){
		this.tower = towerEntity;
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
								float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch(pSceneTouchEvent.getAction())
        {
			// Selecting saves the z-index and sets it to 100; deselecting restores the saved
			// value. The layer is re-sorted because a new z-index has no effect on draw order
			// until the children are sorted.
			case TouchEvent.ACTION_DOWN:
				this.isSelected = !this.isSelected;
				if(this.isSelected){
					this.previousTowerZIndex = this.getZIndex();
					this.setZIndex(100);
				}else{
					this.setZIndex(this.previousTowerZIndex);
				}
				TDGameEngine.layer.sortChildren();
				break;
			case TouchEvent.ACTION_MOVE:
				break;
			case TouchEvent.ACTION_UP:
				break;
        }
        // Returning true consumes every touch action, including moves and releases.
        return true;

	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed){
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	@Override
	public void setPosition(float pX, float pY){
		super.setPosition(pX, pY);
	}
}
