/*
 * Pooled laser sprite whose bottom-center sits at the given point, drawn with additive blending.
 * Its rotation center is kept at the firing tower's position, converted to sprite-local
 * coordinates. For example, centerX=100, centerY=200, width=10 and height=50 put the top-left at
 * (95,150). A tower at (100,210) then becomes rotation center (5,60). reuseUI repeats this
 * placement from a TDLaserBulletEntity.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.data.TDAttackTowerEntity;
import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.data.TDLaserBulletEntity;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AELaserBulletUI extends Sprite implements IReusableUI{
	public String textureId;
	public AELaserBulletUI(float centerX, float centerY,
			float width, float height, float rotationCenterX, float rotationCenterY, TextureRegion pTextureRegion) {
		super(0f, 0f, width, height, pTextureRegion);
		// The beam hangs upward from the center point, so y subtracts the full height rather than
		// half of it.
		float x = centerX - width/2f;
		float y = centerY - height;
		setPosition(x, y);
		// The rotation center is relative to the sprite's top-left, which is why x and y are
		// subtracted.
		setRotationCenter(rotationCenterX - x, rotationCenterY - y);
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}

	public AELaserBulletUI(float centerX, float centerY,
			float width, float height, float rotationCenterX, float rotationCenterY, TextureRegion textureRegion,
			RectangleVertexBuffer RectangleVertexBuffer) {
		super(0f, 0f, width, height, textureRegion,
				RectangleVertexBuffer);
		
		
		float x = centerX - width/2f;
		float y = centerY - height;
		setPosition(x, y);
		setRotationCenter(rotationCenterX - x, rotationCenterY - y);
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}
	@Override
	public String getTextureId() {
		return textureId;
	}
	@Override
	public void setTextureId(String id){
		this.textureId = id;
	}
	@Override
	public void recycleUI() {
		setVisible(false);
		setIgnoreUpdate(true);
		AEUIFactory.recycleAEUI(textureId, this);
	}
	@Override
	public void reuseUI(TDEntity tdEntity) {
		// 计算激光边界坐标。
		float x = tdEntity.centerX - getWidth()/2, y = tdEntity.centerY - getHeight();
		setPosition(x, y);
		// The cast requires a TDLaserBulletEntity, and any other entity type throws
		// ClassCastException.
		TDAttackTowerEntity attackTowerEntity = ((TDLaserBulletEntity) tdEntity).attackTowerEntity;
		// With no tower, the rotation center from the last use is left in place.
		if(attackTowerEntity != null){
			setRotationCenter(attackTowerEntity.centerX - x, attackTowerEntity.centerY - y);
		}
		setVisible(true);
		setIgnoreUpdate(false);
	}
}
