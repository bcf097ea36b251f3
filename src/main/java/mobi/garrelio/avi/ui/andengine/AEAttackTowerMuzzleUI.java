/*
 * Pooled muzzle sprite for an attack tower, drawn with additive blending (GL_ONE, GL_ONE) so its
 * colours add to whatever lies beneath. It is built from a centre point and recycled under the
 * texture id set through setTextureId. On reuse it is re-centred on the tower entity and its
 * rotation is reset.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AEAttackTowerMuzzleUI extends Sprite implements IReusableUI {
	
    public String textureId;
	/**
	 * 创建一个攻击塔UI
	 * @param pX 中心点X
	 * @param pY 中心点Y
	 * @param pWidth 宽度
	 * @param pHeight 高度
	 * @param textureRegion 文理
	 */
	public AEAttackTowerMuzzleUI(final float pX, final float pY, final float pWidth, float pHeight, final TextureRegion textureRegion) {
		super(GameSceneUtil.getLeftTopX(pX, pWidth),GameSceneUtil.getLeftTopX(pY, pHeight), pWidth, pHeight, textureRegion);
		setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}
	
	/**
	 * 创建一个炮塔UI
	 * @param pX 中心点X
	 * @param pY 中心点Y
	 * @param pWidth 宽度
	 * @param pHeight 高度
	 * @param textureRegion 文理
	 * @param sharedVertexBuffer 共享定点缓冲区
	 */
	public AEAttackTowerMuzzleUI(final float pX, final float pY, final float pWidth, float pHeight, final TextureRegion textureRegion, final RectangleVertexBuffer sharedVertexBuffer) {
		super(GameSceneUtil.getLeftTopX(pX, pWidth),GameSceneUtil.getLeftTopX(pY, pHeight), pWidth, pHeight, textureRegion, sharedVertexBuffer);
		setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}

	@Override
	public String getTextureId() {
		return this.textureId;
	}

	@Override
	public void recycleUI() {
		this.setVisible(false);
		this.setIgnoreUpdate(true);
		// Recycled under whatever textureId was set; the field stays null unless setTextureId was
		// called.
		AEUIFactory.recycleAEUI(this.textureId, this);
	}

	@Override
	public void reuseUI(TDEntity entity) {
		// The cast requires a TDTowerEntity; any other entity type throws ClassCastException.
		TDTowerEntity te = (TDTowerEntity)entity;
		float pX = entity.centerX;
		float pY = entity.centerY;
		setPosition(GameSceneUtil.getLeftTopX(pX, this.getWidth()), GameSceneUtil.getLeftTopY(pY, this.getHeight()));
		this.setVisible(true);
		this.setIgnoreUpdate(false);
		// Clears any rotation left from the previous use, since a pooled sprite keeps its state.
		this.setRotation(0);
	}
	
	@Override
	public void setTextureId(String textureId) {
		this.textureId = textureId;
		
	}
}
