/*
 * Draws a pooled, additively blended square that shows a tower's attack range. reuseUI casts the
 * entity to TDTowerEntity, reads its range and sizes the sprite to twice that range, so the
 * square's centre sits on the tower's centre. recycleUI hides the sprite and returns it to
 * AEUIFactory under the fixed "TowerRangeUI" key.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AETowerRangeUI extends Sprite implements IReusableUI {
	
	public static final String textureId = "TowerRangeUI";

	public AETowerRangeUI(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion) {
		super(GameSceneUtil.getLeftTopX(pX, pWidth), 
				GameSceneUtil.getLeftTopY(pY, pHeight), pWidth, pHeight, pTextureRegion);
		
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}

	public AETowerRangeUI(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion,
			RectangleVertexBuffer pRectangleVertexBuffer) {
		super(GameSceneUtil.getLeftTopX(pX, pWidth), 
				GameSceneUtil.getLeftTopY(pY, pHeight), pWidth, pHeight, pTextureRegion, pRectangleVertexBuffer);
		
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}
	
	@Override
	public String getTextureId() {
		// Returns the same literal as the textureId constant, so the key reported here matches the
		// one recycleUI uses.
		return "TowerRangeUI";
	}
	
	@Override
	public void recycleUI() {
		this.setVisible(false);
		this.setIgnoreUpdate(true);
		
		AEUIFactory.recycleAEUI(textureId, this);
	}

	@Override
	public void setTextureId(String id) {
		
	}

	@Override
	public void reuseUI(TDEntity data) {
		// Throws ClassCastException if the entity passed in is not a TDTowerEntity.
		final TDTowerEntity e = (TDTowerEntity) data;
		final float towerCenterX = data.centerX;
		final float towerCenterY = data.centerY;
		
		float range = e.getRange(false);
		// Example: a tower centred at (100, 200) with range 50 gives position (50, 150) and size
		// 100 × 100. The square's centre is then (100, 200).
		this.setPosition(towerCenterX - range, towerCenterY - range);
		this.setSize(range * 2, range * 2);
		this.setIgnoreUpdate(false);
		
		this.setVisible(true);
		this.setIgnoreUpdate(false);
	}

}
