/*
 * Draws a pooled tower sprite, placed by its centre, that may own a linked range circle and
 * upgrade hourglass. recycleUI first recycles whichever of these children are attached, then
 * clears the references. After that it hides the tower and returns it to AEUIFactory under the key
 * set through setTextureId. reuseUI only moves and re-shows the tower itself; it attaches no
 * children.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/** 可复用 */
public class AETowerUI extends Sprite implements IReusableUI {
	
	/**
	 * Pool key. It is null until setTextureId assigns it.
	 */
	public String textureId;
	
	public AETowerRangeUI rangeCircle;// 射程的RangeUI对象
	public AETowerUpgradeUI upgradeHar;// 炮台升级UI
	
	public AETowerUI(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion) {
		super(GameSceneUtil.getLeftTopX(pX, pWidth), 
				GameSceneUtil.getLeftTopY(pY, pHeight), pWidth, pHeight, pTextureRegion);
		
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}

	public AETowerUI(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion,
			RectangleVertexBuffer pRectangleVertexBuffer) {
		super(GameSceneUtil.getLeftTopX(pX, pWidth), 
				GameSceneUtil.getLeftTopY(pY, pHeight), pWidth, pHeight, pTextureRegion, pRectangleVertexBuffer);
		
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}
	
	@Override
	public String getTextureId() {
		return textureId;
	}
	
	@Override
	public void recycleUI() {
		// Children are returned before the parent. Nulling the fields afterwards stops a later
		// recycle of this tower from pooling the same child a second time while another owner may
		// be using it.
		final AETowerRangeUI rangeCircle = this.rangeCircle;
		final AETowerUpgradeUI upgradeHar = this.upgradeHar;
		
		if(rangeCircle != null){
			//将当前关联的rangeCircle归还
			rangeCircle.recycleUI();
			this.rangeCircle = null;
		}
		if(upgradeHar != null){
			upgradeHar.recycleUI();
			this.upgradeHar = null;
		}
		
		// The tower itself is hidden last, once its children are released.
		this.setVisible(false);
		this.setIgnoreUpdate(true);
		
		AEUIFactory.recycleAEUI(textureId, this);
	}

	@Override
	public void reuseUI(TDEntity data) {
		final float centerX = data.centerX;
		final float centerY = data.centerY;
		
		this.setPosition(GameSceneUtil.getLeftTopX(centerX, this.getWidth()),
				GameSceneUtil.getLeftTopY(centerY, this.getHeight()));
		this.setVisible(true);
		this.setIgnoreUpdate(false);
	}

	@Override
	public void setTextureId(String id) {
		this.textureId = id;
	}
}
