/*
 * Attack-tower shape that adds three things to AETowerUI: a muzzle sprite, an optional
 * fixed-direction marker, and a map from each linked vortex tower to its Line. Recycling returns
 * the muzzle and the marker to their pools and drops them. Reuse fetches a new muzzle that matches
 * the texture of the entity's current level.
 */
package mobi.garrelio.avi.ui.andengine;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.data.TDAttackTowerEntity;
import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.data.TDVortexTowerEntity;

import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AEAttackTowerUI extends AETowerUI {
	public AETowerFixDirectionUI fixDirectionUI;
	public Map<TDVortexTowerEntity,Line> linkedVortexTower = new HashMap<TDVortexTowerEntity, Line>();
	public AEAttackTowerMuzzleUI attackTowerMuzzleUI; 
	/** 创建一个攻击塔UI */
	public AEAttackTowerUI(final float pX, final float pY, final float pWidth, float pHeight, final TextureRegion textureRegion, AEAttackTowerMuzzleUI attackTowerMuzzleUI) {
		super(pX, pY, pWidth, pHeight, textureRegion);
		this.attackTowerMuzzleUI = attackTowerMuzzleUI;
	    setBlendFunction(GL10.GL_ONE, GL10.GL_ONE); 
	}
	
	/** 创建一个炮塔UI */
	public AEAttackTowerUI(final float pX, final float pY, final float pWidth, float pHeight, final TextureRegion textureRegion,
			AEAttackTowerMuzzleUI attackTowerMuzzleUI, final RectangleVertexBuffer sharedVertexBuffer) {
		super(pX, pY, pWidth, pHeight, textureRegion, sharedVertexBuffer);
		this.attackTowerMuzzleUI = attackTowerMuzzleUI;
		setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);

	}
	
	@Override
	public void recycleUI() {
		// The base cleanup runs first. The muzzle is then recycled without a check, so it must be
		// set whenever this shape is recycled.
		super.recycleUI();
		linkedVortexTower.clear();
		this.attackTowerMuzzleUI.recycleUI();
		this.attackTowerMuzzleUI = null;
		if (this.fixDirectionUI != null){
			this.fixDirectionUI.recycleUI();
			this.fixDirectionUI = null;
		}
	}
	
	@Override
	public void reuseUI(TDEntity entity) {
		super.reuseUI(entity);
		TDAttackTowerEntity te = (TDAttackTowerEntity)entity;
		// Requires a TDAttackTowerEntity. The texture comes from the level entry at te.level in
		// the tower definition.
		this.attackTowerMuzzleUI = AEUIFactory.createAttackTowerMuzzle(te.towerDefine.towerLevel.get(te.level).texture, te);
	}
}
