/*
 * Enemy sprite that is placed by its center and drawn with additive blending, and that can own a
 * line-shaped hp bar. The center coordinates pass through GameSceneUtil.getLeftTopX/Y before the
 * sprite is positioned. The class works as a pooled object. recycleUI hides the sprite, stops its
 * updates, recycles its hp bar and hands the sprite to AEUIFactory under its textureId. reuseUI
 * places it again from an entity's center and turns it back on.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.andengine.effects.ExplosionEffect;
import mobi.garrelio.avi.ui.andengine.util.EnemyPathModifier;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AEEnemyUI extends Sprite implements IReusableUI{
	public String textureId;
	public EnemyPathModifier pathShapeModifier;
	public AEHpUI hpBar;

	public AEEnemyUI(float centerX, float centerY,
			float width, float height, TextureRegion pTextureRegion) {
		super(GameSceneUtil.getLeftTopX(centerX, width), GameSceneUtil.getLeftTopY(centerY, height), width, height, pTextureRegion);
		// GL_ONE for both factors adds the sprite's colour onto what is already drawn instead of
		// covering it.
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}

	public AEEnemyUI(float centerX, float centerY,
			float width, float height, TextureRegion textureRegion,
			RectangleVertexBuffer RectangleVertexBuffer) {
		super(GameSceneUtil.getLeftTopX(centerX, width), GameSceneUtil.getLeftTopY(centerY, height), width, height, textureRegion,
				RectangleVertexBuffer);
		
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}
	/**
	 * 绽放动画。
	 */
	public void explode() {
		TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// The center comes from the top-left plus half the size, so x=100 and width=40
				// give 120.
				ExplosionEffect explosionEffect = new ExplosionEffect(getX() + getWidth() * 0.5f, getY() + getHeight() * 0.5f);
				explosionEffect.showEffect();
			}
		});
	}
	@Override
	public String getTextureId() {
		return textureId;
	}
	@Override
	public void recycleUI() {
		setVisible(false);
		setIgnoreUpdate(true);
		// The bar goes back to its own pool first, and the reference is cleared so a reused enemy
		// does not move or show an old bar.
		if(hpBar != null){
			hpBar.recycleUI();
			hpBar = null;
		}
		this.pathShapeModifier = null;
		AEUIFactory.recycleAEUI(textureId, this);
	}
	@Override
	public void reuseUI(TDEntity tdEntity) {
		// 计算敌人边界坐标。
		float x = tdEntity.centerX, y = tdEntity.centerY;
		// hpBar is null after recycleUI, so this call moves only the sprite unless a bar was
		// attached again before reuseUI.
		setPosition(GameSceneUtil.getLeftTopX(x, getWidth()), GameSceneUtil.getLeftTopY(y, getHeight()));
		
		setVisible(true);
		setIgnoreUpdate(false);
	}
	@Override
	public void setPosition(float pX, float pY) {
		super.setPosition(pX, pY);
		// The bar is laid along the sprite's top edge, from the left x to left x plus width.
		if(hpBar != null)
			hpBar.setPosition(pX, pY, pX + getWidth(), pY);
	}
	@Override
	public void setTextureId(String textureId){
		this.textureId = textureId;
	}
}
