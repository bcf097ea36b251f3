/*
 * Draws a pooled bomb effect as two sprites that share one texture region: this sprite and the
 * companion `sprite` field. Both are tinted magenta and use additive blending. reuseUI places this
 * sprite at the entity's centre with zero size and shows both sprites. recycleUI hides both and
 * hands this object back to AEUIFactory under the fixed "ThumpUI" key.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.data.TDEntity;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class AEThumpBulletUI extends Sprite implements IReusableUI{
	public static final String textureId = "ThumpUI";
	public CustomizeSprite sprite;// 被轰炸范围

	public AEThumpBulletUI(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, 0, 0, pTextureRegion);
		
		// 255f / 255f is 1, so the tint is full red and blue with no green. The GL_ONE, GL_ONE
		// blend adds the sprite's colour onto what is already drawn.
		this.setColor(255f / 255f, 0, 255f / 255f);
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		
		sprite = new CustomizeSprite(pX, pY, 0, 0, pTextureRegion);
		sprite.setColor(255f / 255f, 0, 255f / 255f);
		sprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}
	
	@Override
	public void recycleUI() {
		this.setVisible(false);
		this.setIgnoreUpdate(true);
		
		sprite.setVisible(false);
		sprite.setIgnoreUpdate(true);
		
		AEUIFactory.recycleAEUI(textureId, this);
	}

	@Override
	public String getTextureId() {
		return textureId;
	}

	@Override
	public void reuseUI(TDEntity data) {
		this.setPosition(data.centerX, data.centerY);
		this.setColor(255f / 255f, 0, 255f / 255f);
		sprite.setColor(255f / 255f, 0, 255f / 255f);
		// Each reuse starts from zero width and height, just as the constructor does.
		this.setSize(0, 0);
		
		this.setVisible(true);
		this.setIgnoreUpdate(false);
		
		sprite.setVisible(true);
		sprite.setIgnoreUpdate(false);
	}

	@Override
	public void setTextureId(String id) {
	}
	
	@Override
	public void updateVertexBuffer() {
		super.updateVertexBuffer();
	}
}
