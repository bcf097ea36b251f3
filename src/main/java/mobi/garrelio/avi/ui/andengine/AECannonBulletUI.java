/*
 * Pooled cannon-bullet sprite with additive blending, placed by its centre. recycleUI hides it,
 * stops its updates and returns it to the pool keyed by textureId. reuseUI re-centres it on the
 * bullet entity and turns it back on.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AECannonBulletUI extends Sprite implements IReusableUI {
	// ===========================================================
	// Fields
	// ===========================================================
	public String textureId;
	// ===========================================================
	// Constructors
	// ===========================================================

	public AECannonBulletUI(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
		// The constructor takes a centre point and turns it into the sprite's top-left corner
		// using the given width and height.
		super(GameSceneUtil.getLeftTopX(pX, pWidth), GameSceneUtil.getLeftTopY(pY, pHeight), pWidth,
				pHeight, pTextureRegion);
		setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);


	}

	public AECannonBulletUI(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion, RectangleVertexBuffer sharedVertexBuffer) {
		super(GameSceneUtil.getLeftTopX(pX, pWidth), GameSceneUtil.getLeftTopY(pY, pHeight), pWidth,
				pHeight, pTextureRegion, sharedVertexBuffer);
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
		// textureId comes from setTextureId; the pool groups instances by it.
		AEUIFactory.recycleAEUI(textureId, this);
	}

	@Override
	public void reuseUI(TDEntity bullet) {
		float pX = bullet.centerX;
		float pY = bullet.centerY;
		// Re-centres using the sprite's current size, so any size change since construction is
		// taken into account.
		setPosition(GameSceneUtil.getLeftTopX(pX, getWidth()), GameSceneUtil.getLeftTopY(pY, getHeight()));
		setVisible(true);
		setIgnoreUpdate(false);
	}

	@Override
	public void setTextureId(String textureId) {
		this.textureId = textureId;
		
	}
}
