/*
 * Holds ParticleSystem instances in one shared entity, running their update and draw each frame
 * and attaching black-hole behaviour to systems of supported classes. Vortex towers registered
 * here go to one static BlackHoleModifier, so every supported system reacts to the same towers.
 * Expired systems are removed only from the head of the list, at most one per frame.
 */
package mobi.garrelio.avi.ui.andengine.particle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.data.TDVortexTowerEntity;
import mobi.garrelio.avi.ui.andengine.particle.modifier.BlackHoleModifier;
import mobi.garrelio.avi.ui.andengine.particle.modifier.ClearAccelerationModifier;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;

/**
 * 管理所有Particle粒子系统，以及作用
 */
public class ParticleSystemGroup extends Entity {
	public static ParticleSystemGroup particleSystemGroup = new ParticleSystemGroup();
	static final BlackHoleModifier blackHoleModifier = new BlackHoleModifier();
	static final ClearAccelerationModifier clearAccelerationModifier = new ClearAccelerationModifier();
	/**
	 * Matched with isAssignableFrom, so subclasses of a listed class also qualify.
	 */
	static final List<Class> supportBlackHole = new ArrayList<Class>(); // 支持黑洞作用的类
	static{
		supportBlackHole.add(FireworkParticleSystem.class);
	}
	final List<ParticleSystem> particleSystems = new ArrayList<ParticleSystem>();
	
	public void addParticleSystem(ParticleSystem pParticleSystem){
		// A system matching several entries would receive the modifiers once per matching entry.
		for (int i = 0, pSupportBlackHoleSize = supportBlackHole.size(); i < pSupportBlackHoleSize; i++) {
			if (supportBlackHole.get(i).isAssignableFrom(
					pParticleSystem.getClass())) {
				// The same two modifier instances are shared by all supported systems, with the
				// black-hole step added before the acceleration clear.
				pParticleSystem.addParticleModifier(blackHoleModifier);
				pParticleSystem.addParticleModifier(clearAccelerationModifier);
			}
		}
		particleSystems.add(pParticleSystem);
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		for (int i = 0, pSize = particleSystems.size(); i < pSize; i++) {
			particleSystems.get(i).onDraw(pGL, pCamera);
		}
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		for (int i = 0, pSize = particleSystems.size(); i < pSize; i++) {
			particleSystems.get(i).onUpdate(pSecondsElapsed);
		}
		// 每帧只检查列表中的第一个粒子系统是否过期
		Iterator<ParticleSystem> mIterator = particleSystems.iterator();
		// An expired system sitting behind a live one keeps being updated and drawn until every
		// system ahead of it has been removed.
		if (mIterator.hasNext() && mIterator.next().isExpiration) {
			mIterator.remove();
		}
	}
	
	/**
	 * Forwarded to the static modifier, so the tower affects every supported system.
	 */
	public void registerVorterTower(TDVortexTowerEntity mVortexTowerEntity){
		blackHoleModifier.registerVorterTower(mVortexTowerEntity);
	}
	
	public void unregisterVorterTower(TDVortexTowerEntity mVortexTowerEntity){
		blackHoleModifier.unregisterVorterTower(mVortexTowerEntity);
	}
	
}
