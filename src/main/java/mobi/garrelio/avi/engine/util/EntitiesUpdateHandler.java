/*
 * Per-frame driver of the running game. While TDGameEngine.isStarted is true, onUpdate refreshes
 * the caches, advances the waves, updates enemies, towers and bullets in that order, checks for
 * the end of the game and rebuilds the sprite lists of the enemy, bullet and missile-flame
 * batches. It also pauses or resumes three game layers whenever isStarted changes.
 */
package mobi.garrelio.avi.engine.util;

import com.badlogic.gdx.utils.Array;

import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.EntityCache;
import mobi.garrelio.avi.engine.data.PlaybackHandler;
import mobi.garrelio.avi.engine.data.TDBulletEntity;
import mobi.garrelio.avi.engine.data.TDCannonBulletEntity;
import mobi.garrelio.avi.engine.data.TDEnemyEntity;
import mobi.garrelio.avi.engine.data.TDLaserBulletEntity;
import mobi.garrelio.avi.engine.data.TDMap;
import mobi.garrelio.avi.engine.data.TDMissileBulletEntity;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.ui.andengine.AEMissileBulletUI;
import mobi.garrelio.avi.ui.andengine.AEMissileFlameParticle;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;
import mobi.garrelio.avi.ui.andengine.entity.SpritesBatch;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.sprite.Sprite;

public class EntitiesUpdateHandler implements IUpdateHandler {

	/**
	 * Value of isStarted seen on the previous frame; null after reset forces the layer toggles to
	 * run on the next frame.
	 */
	public Boolean oldStatus;

	@Override
	public void reset() {
		oldStatus = null;
	}

	/**
	 * Flame count from the previous frame, kept across frames and left unchanged by reset.
	 */
	private int lastFlamesNumber = 0;

	@Override
	public void onUpdate(float pSecondsElapsed) {
		TDMap map = TDGameEngine.map;

		// Layers get setIgnoreUpdate only when the started state changes, not every frame; while
		// isStarted is false they stop updating.
		if (oldStatus == null || oldStatus != TDGameEngine.isStarted) {
			oldStatus = TDGameEngine.isStarted;

			TDGameEngine.undersideInfoBoard.setIgnoreUpdate(!TDGameEngine.isStarted);
			TDGameEngine.layer.setIgnoreUpdate(!TDGameEngine.isStarted);
			TDGameEngine.bulletLayer.setIgnoreUpdate(!TDGameEngine.isStarted);
		}

		if (TDGameEngine.isStarted) {
			AEUIFactory.updateCache();
			TDGameEngine.gameSecondsElapsedTotal += pSecondsElapsed;
			EntityCache.synCache();

			TDGameEngine.map.waves.onUpdate(pSecondsElapsed);
			Array enemyEntities = EntityCache.enemyEntities;
			Array bulletEntities = EntityCache.bulletEntities;
			Array towerEntities = EntityCache.towerEntities;

			// Sizes are read before each loop, so entities added to a cache during its loop are
			// first updated on the next frame.
			int enemySize = enemyEntities.size;
			Object[] enemyItems = enemyEntities.items;
			for (int i = 0; i < enemySize; i++) {
				TDEnemyEntity enemyEntity = (TDEnemyEntity) enemyItems[i];
				enemyEntity.onUpdate(pSecondsElapsed);
			}

			int towerSize = towerEntities.size;
			Object[] towerItems = towerEntities.items;
			for (int i = 0; i < towerSize; i++) {
				TDTowerEntity towerEntity = (TDTowerEntity) towerItems[i];
				towerEntity.onUpdate(pSecondsElapsed);
			}

			int bulletSize = bulletEntities.size;
			Object[] bulletItems = bulletEntities.items;
			for (int i = 0; i < bulletSize; i++) {
				TDBulletEntity bulletEntity = (TDBulletEntity) bulletItems[i];
				bulletEntity.onUpdate(pSecondsElapsed);
			}

			// The game ends only when status is 5, the waves have no enemy left to show and none
			// remain on the map.
			if (TDGameEngine.status == 5 && map.waves.hasNotShowEnemy() == false) {
				if (map.enemyEntities.size == 0) {
					TDGameEngine.undersideInfoBoard.showTowerList();
					TDGameEngine.switchRunningStatusToEndStatus(true);
				}

			}

			// On maps with more than two layers the enemy batches are rebuilt every frame,
			// otherwise only when the cache flags a change.
			if (EntityCache.enemyNeedUpdate || TDGameEngine.map.layerMax > 2) {
				updateEnemy();
			}

			if (EntityCache.bulletNeedUpdate) {
				updateBullet();
			}

			// Runs every frame, unlike the enemy and bullet rebuilds, and decides itself whether
			// to flag its buffer.
			updateBulletFlame();

			if (TDGameEngine.isPlayback) {
				PlaybackHandler.playback();
			}

		}

	}

	public void updateBullet() {
		int bulletEntitiesSize = TDGameEngine.map.bulletEntities.size;
		Object[] bulletEntitiesItems = TDGameEngine.map.bulletEntities.items;

		Array<Sprite> spritesList = TDGameEngine.bullets.spritesList;
		spritesList.clear();

		for (int i = 0; i < bulletEntitiesSize; i++) {
			TDBulletEntity bulletEntity = (TDBulletEntity) bulletEntitiesItems[i];
			// Only cannon, laser and missile bullets go into the shared bullet batch; other bullet
			// types are left out of it.
			if (bulletEntity instanceof TDCannonBulletEntity || bulletEntity instanceof TDLaserBulletEntity || bulletEntity instanceof TDMissileBulletEntity) {
				spritesList.add((Sprite) bulletEntity.bulletUI.shape);
			}
		}

		TDGameEngine.bullets.bufferNeedUpdate = true;
	}

	public void updateBulletFlame() {
		int bulletEntitiesSize = TDGameEngine.map.bulletEntities.size;
		Object[] bulletEntitiesItems = TDGameEngine.map.bulletEntities.items;

		Array spritesList = TDGameEngine.missileFlames.spritesList;
		spritesList.clear();

		for (int i = 0; i < bulletEntitiesSize; i++) {
			TDBulletEntity bulletEntity = (TDBulletEntity) bulletEntitiesItems[i];
			if (bulletEntity instanceof TDMissileBulletEntity) {
				AEMissileFlameParticle[] flames = ((AEMissileBulletUI) bulletEntity.bulletUI.shape).flames;
				for (AEMissileFlameParticle flame : flames) {
					// A flame is batched only if visible and inside the camera, with x in [0,
					// cameraWidth) and y in [0, cameraHeight).
					if (flame.mVisible && flame.mX >= 0 && flame.mX < DeviceInfo.cameraWidth && flame.mY >= 0 && flame.mY < DeviceInfo.cameraHeight) {
						spritesList.add(flame);
					}
				}
			}
		}
		
		int size = spritesList.size;
		// The buffer is flagged only when the count changes: 12 flames after 12 on the frame
		// before leaves it unflagged.
		if (size != lastFlamesNumber) {
			lastFlamesNumber = size;
			TDGameEngine.missileFlames.bufferNeedUpdate = true;
		}

	}

	public void updateEnemy() {
		int enemyEntitiesSize = TDGameEngine.map.enemyEntities.size;
		Object[] enemyEntitiesItems = TDGameEngine.map.enemyEntities.items;

		Array<Sprite> spritesList = TDGameEngine.enemies.spritesList;
		spritesList.clear();

		// Every bridge batch is emptied and flagged first, so one that gets no enemies this frame
		// is drawn empty.
		Array bridgeEnemies = TDGameEngine.bridgeEnemies;
		for (int i = 0; i < bridgeEnemies.size; i++) {
			SpritesBatch spritesBatch = (SpritesBatch) bridgeEnemies.get(i);
			spritesBatch.spritesList.clear();
			spritesBatch.bufferNeedUpdate = true;
		}

		for (int i = 0; i < enemyEntitiesSize; i++) {
			TDEnemyEntity enemyEntity = (TDEnemyEntity) enemyEntitiesItems[i];
			// Enemies with maxLayer 1 or less go in the main batch; maxLayer 2 goes to
			// bridgeEnemies index 0, 3 to index 1, so the list needs maxLayer - 1 entries.
			if (enemyEntity.maxLayer <= 1) {
				spritesList.add(enemyEntity.enemyUI.ui);
			} else {
				// Enemies on a bridge are drawn by the batch of their layer
				((SpritesBatch) bridgeEnemies.get(enemyEntity.maxLayer - 2)).addSprite(enemyEntity.enemyUI.ui);
			}
		}

		TDGameEngine.enemies.bufferNeedUpdate = true;
	}

}
