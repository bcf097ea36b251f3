/*
 * Pooled missile sprite placed by its center, with an array of flame particle sprites created once
 * in the constructor. Flames get larger with their index. They share a single vertex buffer stored
 * in AEUIFactory, and they are drawn right after the missile in onManagedDraw. recycleUI hides the
 * missile and its flames and returns it to AEUIFactory. reuseUI moves it to an entity's center and
 * turns it back on.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.util.GameSceneUtil;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * 导弹图形UI。
 */
public class AEMissileBulletUI extends Sprite implements IReusableUI{
	public String textureId;
	public AEMissileFlameParticle[] flames;
	public AEMissileBulletUI(float centerX, float centerY, float width,
			float height, TextureRegion pTextureRegion, int paticleCount) {
		super(GameSceneUtil.getLeftTopX(centerX, width), GameSceneUtil.getLeftTopY(centerY, height), width, height, pTextureRegion);
		// The array must exist before initMissileFlame, which reads its length to build the
		// particles.
		flames = new AEMissileFlameParticle[paticleCount];
		initMissileFlame();
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}
	public AEMissileBulletUI(float centerX, float centerY, float width,
			float height, TextureRegion textureRegion,
			RectangleVertexBuffer RectangleVertexBuffer, int paticleCount) {
		super(GameSceneUtil.getLeftTopX(centerX, width), GameSceneUtil.getLeftTopY(centerY, height), width, height, textureRegion,
				RectangleVertexBuffer);
		
		flames = new AEMissileFlameParticle[paticleCount];
		initMissileFlame();
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}
	@Override
	public String getTextureId() {
		return textureId;
	}
	
	public void initMissileFlame(){
		AEMissileFlameParticle[] flames = this.flames;
		int flameCount = flames.length;
		TextureRegion textureRegion = ImagePool.getImagePool().particleTextureRegion;
		float width = this.getWidth();
		float x = this.getX(), y = this.getY();
		// 大小随着序号越来大。
		for (int i = 0; i < flameCount; i++) {
			// The first missile to reach this creates the shared buffer sized width by width from
			// its own width. Every later missile reuses that buffer whatever its width.
			RectangleVertexBuffer vbo = AEUIFactory.missileParticleRectangleVertexBuffer;
			if(vbo == null){
				vbo = new RectangleVertexBuffer(
						GL11.GL_STATIC_DRAW);
				vbo.update(width, width);
				AEUIFactory.missileParticleRectangleVertexBuffer = vbo;
			}
			flames[i] = new AEMissileFlameParticle(x, y, width, width,
					textureRegion, vbo);
			// The scale grows linearly up to 1.2, so a count of 4 gives 0.3, 0.6, 0.9 and 1.2.
			flames[i].setScale((float)(i+1) / flameCount * 1.2f);
			flames[i].setVisible(false);
		}
	}
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
		for (AEMissileFlameParticle missileFLame : flames) {
			// Nothing in this class attaches the flames to the scene, so they are drawn here, on
			// top of the missile.
			missileFLame.onDraw(pGL, pCamera);
		}
	}
	@Override
	public void recycleUI() {
		setVisible(false);
		setIgnoreUpdate(true);
		for (AEMissileFlameParticle missileFLame : flames) {
			missileFLame.setVisible(false);
			missileFLame.setIgnoreUpdate(true);
		}
		AEUIFactory.recycleAEUI(textureId, this);
	}
	@Override
	public void reuseUI(TDEntity tdEntity) {
		// 计算导弹边界坐标。
		float x = tdEntity.centerX, y = tdEntity.centerY;
		setPosition(GameSceneUtil.getLeftTopX(x, getWidth()), GameSceneUtil.getLeftTopY(y, getHeight()));
		setVisible(true);
		setIgnoreUpdate(false);
		// Only the flames' update flag is set here. They keep the hidden state given by
		// initMissileFlame or recycleUI.
		for (AEMissileFlameParticle missileFlame : flames) {
			missileFlame.setIgnoreUpdate(true);
		}
	}
	@Override
	public void setTextureId(String textureId) {
		this.textureId = textureId;
	}
}
