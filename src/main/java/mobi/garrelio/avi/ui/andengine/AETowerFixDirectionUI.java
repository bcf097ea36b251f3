/*
 * Draws a pooled, additively blended tower sprite that is placed by its centre point. Both
 * constructors turn a centre and size into a top-left corner with GameSceneUtil. The pool key is
 * not fixed here: it is supplied through setTextureId and passed back to AEUIFactory on recycle.
 * reuseUI moves the sprite so that its centre lands on the entity's centre.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/** 可复用的固定方向的炮台UI */
public class AETowerFixDirectionUI extends Sprite implements IReusableUI{
	
	/**
	 * Stays null until setTextureId is called, and recycleUI uses it as the pool key.
	 */
	public String textureId;
	
	public AETowerFixDirectionUI(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion) {
		super(GameSceneUtil.getLeftTopX(pX, pWidth), 
				GameSceneUtil.getLeftTopY(pY, pHeight), pWidth, pHeight, pTextureRegion);
		
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}

	public AETowerFixDirectionUI(float pX, float pY, float pWidth, float pHeight,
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
		// Hiding the sprite and stopping its updates before pooling means a parked instance
		// neither draws nor ticks until reuseUI turns it back on.
		this.setVisible(false);
		this.setIgnoreUpdate(true);
		
		AEUIFactory.recycleAEUI(textureId, this);
	}

	@Override
	public void setTextureId(String id) {
		this.textureId = id;
	}

	@Override
	public void reuseUI(TDEntity data) {
		final float centerX = data.centerX;
		final float centerY = data.centerY;
		
		// The corner is worked out from the current width and height, so the sprite stays centred
		// even if it was resized.
		this.setPosition(GameSceneUtil.getLeftTopX(centerX, this.getWidth()),
				GameSceneUtil.getLeftTopY(centerY, this.getHeight()));
		this.setVisible(true);
		this.setIgnoreUpdate(false);
	}

}
