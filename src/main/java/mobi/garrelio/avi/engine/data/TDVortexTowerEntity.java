/*
 * Vortex tower that stores absorbed energy and passes it to the attack towers linked to it. Adding
 * it to the map creates its UI once and registers it with the map's vortex list and the particle
 * system; removing it undoes both and tells each linked attack tower to drop the link. Each frame
 * it transfers energy, at most once per 500 units of game time and only when it is not upgrading.
 * archive saves the linked towers' serial ids, and resumeRelationshipEntityInfo relinks them
 * through EntityCache before adding itself to the map.
 */
package mobi.garrelio.avi.engine.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.VortexTowerDefine;
import mobi.garrelio.avi.ui.TDVortexTowerUI;
import mobi.garrelio.avi.ui.andengine.particle.ParticleSystemGroup;

public class TDVortexTowerEntity extends TDTowerEntity<VortexTowerDefine,TDVortexTowerUI>{
	@Override
	public boolean isCanAbsorbEnergy() {
		return true;
	}
	
	public void addEntityToMap() {
		if(towerUI == null) {
			// The UI is created only when missing, so re-adding the tower reuses its existing UI.
			setUI(new TDVortexTowerUI(this));
		}
		
		super.addEntityToMap();
		TDGameEngine.map.vorterTowerUnits.add(this);

		ParticleSystemGroup.particleSystemGroup.registerVorterTower(this);
	}
	
	public void removeEntityFromMap() {
		super.removeEntityFromMap();
		
		TDGameEngine.map.vorterTowerUnits.removeValue(this, true);
		ParticleSystemGroup.particleSystemGroup.unregisterVorterTower(this);
		
		ArrayList<TDAttackTowerEntity> linkTowerEntity = this.linkTowerEntity; //连接到漩涡塔的塔 ，漩涡塔被删除时，连接到该漩涡塔的所有攻击塔的连接记录也要删除
		for(int a =0,size = linkTowerEntity.size();a<size;a++) {
			linkTowerEntity.get(a).removeLinkedVorterTower(this);
		}
	}
	
	public void onUpdate(float delta) {
		super.onUpdate(delta);
		
 
		//没升级时传递能量，升级时不传递
		if(!isUpgrading) {
			transferEnergyToLinkedTower();
		}
	}

	public ArrayList<TDAttackTowerEntity> linkTowerEntity = new ArrayList<TDAttackTowerEntity>();
	
	public float lastTransferEnergytime;
	
	public void transferEnergyToLinkedTower() {
		
		// Throttles transfers to one per 500 units of gameSecondsElapsedTotal;
		// lastTransferEnergytime is updated before the link checks, so an attempt with no links
		// still uses up the interval.
		if(TDGameEngine.gameSecondsElapsedTotal - lastTransferEnergytime > 500) {
			this.lastTransferEnergytime = TDGameEngine.gameSecondsElapsedTotal;
		}else {
			return;
		}
		
		if(linkTowerEntity == null) {
			return;
		}
		
		// Towers are served in link order, and the loop exits once energy runs out, so earlier
		// links get priority.
		for(int a = 0,linkedTowerSize = linkTowerEntity.size(); a<linkedTowerSize;a++) {
			TDAttackTowerEntity linkedTower = linkTowerEntity.get(a);
			
			if(energy <= 0) {
				return;
			}
			
			//只向能量未满的塔传递
			if(!linkedTower.isFullEnergy()) {
				// Sends half of the receiver's absorbEnergySpeed at its current level, for example
				// speed 10 gives 5; with only 3 left, 3 is sent. The receiver clamps at its
				// capacity, so energy over that limit is lost.
				float transferEnergy = linkedTower.towerDefine.towerLevel.get(linkedTower.level).absorbEnergySpeed * 0.5f; //每次传递吸收速度一半的能量
				if(energy < transferEnergy) {
					transferEnergy = energy;
	            }
		             
				absorbEnergy(-transferEnergy);
				linkedTower.absorbEnergy(transferEnergy);
			}
		}

	}
	
	

	@Override
	public Map<String,Object> archive() {
		// contactTowerEntity is written only when links exist, and the resume code treats a
		// missing key as no links.
		Map<String,Object> archive = super.archive();
		
		archive.put("lastTransferEnergytime", lastTransferEnergytime);
		List<Integer> contactTowerEntity = new ArrayList<Integer>();
		
		int linkSize = linkTowerEntity.size();
		if(linkSize > 0) {
			ArrayList<TDAttackTowerEntity> linkTowerEntity = this.linkTowerEntity;
			
			for(int a= 0;a<linkSize;a++) {
				contactTowerEntity.add(linkTowerEntity.get(a).serialId);
			}
			
			archive.put("contactTowerEntity", contactTowerEntity);
		}
		
		return archive;
	}
	
	@Override
	public void resumeInfo(Map<String, Object> archive) {
		super.resumeInfo(archive);
		
		lastTransferEnergytime = (Float) archive.get("lastTransferEnergytime");
	}

	@Override
	public void resumeRelationshipEntityInfo(Map<String, Object> archive) {
		// Each saved serial id is resolved through EntityCache, gets its link line drawn and has
		// its vortex link count raised; only after that is the tower added to the map.
		List<Integer> contactTowerEntity = (List<Integer>)archive.get("contactTowerEntity");
		if(contactTowerEntity != null) {
			for(int a= 0,len=contactTowerEntity.size();a<len;a++) {
				TDAttackTowerEntity towerEntity = (TDAttackTowerEntity) EntityCache.getTower(contactTowerEntity.get(a));
				
				linkTowerEntity.add(towerEntity);
				towerEntity.towerUI.createLinkedLine(this);
				towerEntity.connectVortexTowerNum ++;
			}
		}
		
		addEntityToMap();
	}
	
	public void removeLinkedAttackTower(TDAttackTowerEntity towerEntity) {
		linkTowerEntity.remove(towerEntity);
	}
}
