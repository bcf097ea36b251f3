/*
 * Builds AndEngine shapes for towers, muzzles, bullets, enemies, HP bars, range and upgrade
 * markers, and for map grid tiles and bridges. Most entity creators first ask reuseAEUI for a
 * pooled IReusableUI under a texture id or fixed name and only build a new shape on a miss. Grid,
 * bridge and editor-preview creators always build new sprites. Vertex buffers are cached in static
 * fields per shape kind and sized by the first shape that needs them, so later shapes of that kind
 * share that size. init must run before any create or recycle call, because it allocates the pool
 * and the wavy-line buffer.
 */
package mobi.garrelio.avi.ui.andengine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.data.TDAttackTowerEntity;
import mobi.garrelio.avi.engine.data.TDBulletEntity;
import mobi.garrelio.avi.engine.data.TDEnemyEntity;
import mobi.garrelio.avi.engine.data.TDEntity;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.map.data.ArcCoilBulletDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.LaserBulletDefine;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.map.data.ThumpBulletDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.util.EntityFactory;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.TDUI;
import mobi.garrelio.avi.ui.andengine.entity.WavyLineVertexBuffer;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

import android.opengl.GLES20;

public class AEUIFactory {
	
	/**
	 * Pool of recycled shapes keyed by texture id or by fixed names such as "HpUI",
	 * "TowerRangeUI", "TowerUpgradeUI", "ThumpUI" and "WavyLineUI"; it stays null until init, and
	 * reuseAEUI and recycleAEUI use it unchecked.
	 */
	public static Map<String, ArrayList<IReusableUI>> deadUIs = null;
	
	private static RectangleVertexBuffer gridRectangleVertexBuffer = null;
	
	public static RectangleVertexBuffer enemyRectangleVertexBuffer = null;
	
	/**
	 * Shared by tower bodies, fixed-direction overlays and muzzles; creators size it from
	 * TDGameEngine.gridSize or GameSceneUtil.getUnitActualSize, and whichever creator runs first
	 * after init decides its size.
	 */
	private static RectangleVertexBuffer towerRectangleVertexBuffer = null;
	
	private static RectangleVertexBuffer cannonRectangleVertexBuffer = null;
	
	public static RectangleVertexBuffer missileRectangleVertexBuffer = null;
	
	private static RectangleVertexBuffer laserRectangleVertexBuffer = null;
	
	public static RectangleVertexBuffer missileParticleRectangleVertexBuffer = null;
	
	/**
	 * Built in init rather than lazily, and handed to every new arc coil bullet.
	 */
	private static WavyLineVertexBuffer wavyRectangleVertexBuffer = null;
	
	private static RectangleVertexBuffer bridgeVertexBuffer = null;
	
	/**
	 * Count kept by referenceWavyRectangleVertexBuffer and dereferenceWavyRectangleVertexBuffer;
	 * updateCache refreshes the wavy buffer only while it is above zero. It has no lower bound.
	 */
	private static int wavyRectangleVertexBufferReferenceTime = 0;
	
	/**
	 * Pooled under the tower define's fixDirectionTexture id, so a reused shape already carries
	 * the right textureId and only new ones need it set. It is placed at the tower's center and is
	 * one grid cell square.
	 */
	public static AETowerFixDirectionUI createAETowerFixDirectionUI(TDTowerEntity towerEntity){
		TextureDefine fixDirectionLoopTexture = towerEntity.towerDefine.fixDirectionTexture;
		float centerX = towerEntity.centerX;
		float centerY = towerEntity.centerY;
		AETowerFixDirectionUI ae = (AETowerFixDirectionUI)AEUIFactory.reuseAEUI(fixDirectionLoopTexture.id, towerEntity);
		float gridSize = TDGameEngine.gridSize;
		if(ae == null){
			RectangleVertexBuffer pRectangleVertexBuffer = AEUIFactory.towerRectangleVertexBuffer;
			if(pRectangleVertexBuffer == null){
				pRectangleVertexBuffer = new RectangleVertexBuffer(
						GLES20.GL_STATIC_DRAW);
				pRectangleVertexBuffer.update(gridSize, gridSize);
				AEUIFactory.towerRectangleVertexBuffer = pRectangleVertexBuffer;
			}
			ae = new AETowerFixDirectionUI(centerX,
				centerY, gridSize, gridSize, (TextureRegion)ImagePool.getTextureRegion(fixDirectionLoopTexture), pRectangleVertexBuffer);
			ae.textureId = fixDirectionLoopTexture.id;
		}
		return ae;
	}
	
	/**
	 * Same pool-or-build pattern keyed by the muzzle texture id; createTowerUI calls this for
	 * attack towers, so a muzzle can come from the pool even when its tower body is new.
	 */
	public static AEAttackTowerMuzzleUI createAttackTowerMuzzle(TextureDefine muzzleTexture, TDTowerEntity towerEntity){
		float centerX = towerEntity.centerX;
		float centerY = towerEntity.centerY;
		AEAttackTowerMuzzleUI ae = (AEAttackTowerMuzzleUI)AEUIFactory.reuseAEUI(muzzleTexture.id, towerEntity);
		float gridSize = TDGameEngine.gridSize;
		if(ae == null){
			RectangleVertexBuffer pRectangleVertexBuffer = AEUIFactory.towerRectangleVertexBuffer;
			if(pRectangleVertexBuffer == null){
				pRectangleVertexBuffer = new RectangleVertexBuffer(
						GLES20.GL_STATIC_DRAW);
				pRectangleVertexBuffer.update(gridSize, gridSize);
				AEUIFactory.towerRectangleVertexBuffer = pRectangleVertexBuffer;
			}
			ae = new AEAttackTowerMuzzleUI(centerX,
				centerY, gridSize, gridSize, (TextureRegion)ImagePool.getTextureRegion(muzzleTexture), pRectangleVertexBuffer);
			ae.textureId = muzzleTexture.id;
		}
		return ae;
	}
	
	/**
	 * x and y go straight to the Sprite as its top-left corner; no pooling, so each call yields a
	 * new one-cell sprite sharing the bridge buffer.
	 */
	public static Shape createBridge(float x,
			float y, TextureDefine backgroundGrassOnMAPEditor){
		float gridSize = GameSceneUtil.getUnitActualSize();
		RectangleVertexBuffer pRectangleVertexBuffer = AEUIFactory.bridgeVertexBuffer;
		if(pRectangleVertexBuffer == null){
			pRectangleVertexBuffer = new RectangleVertexBuffer(
					GLES20.GL_STATIC_DRAW);
			pRectangleVertexBuffer.update(gridSize, gridSize);
			AEUIFactory.bridgeVertexBuffer = pRectangleVertexBuffer;
		}
		return new Sprite(x, y,
			gridSize, gridSize, (TextureRegion)ImagePool.getTextureRegion(backgroundGrassOnMAPEditor), pRectangleVertexBuffer);
	}
	
	/**
	 * Converts grid coordinates to a pixel center through GameSceneUtil, then to a top-left corner
	 * one unit wide, before delegating to createBridge.
	 */
	public static Shape createBridgeUseXYCood(int centerX, int centerY, TextureDefine backgroundGrassOnMAPEditor){
		float gridSize = GameSceneUtil.getUnitActualSize();
		float centerXOfPixel = GameSceneUtil.getGridCenterX(centerX, centerY);
		float centerYOfPixel = GameSceneUtil.getGridCenterY(centerX, centerY);
		
		float x = GameSceneUtil.getLeftTopX(centerXOfPixel, gridSize);
		float y = GameSceneUtil.getLeftTopY(centerYOfPixel, gridSize);
		
		return createBridge(x, y, backgroundGrassOnMAPEditor);
	}
	
	/**
	 * Bullet size is its define's width and height in grid units times gridSize, so width 0.5 with
	 * gridSize 60 gives 30 pixels. The pool key is "ThumpUI" for thump bullets, which are drawn
	 * with a shared ring texture.
	 */
	public static Shape createBulletUI(TDBulletEntity bulletEntity){
		float centerX = bulletEntity.centerX;
		float centerY = bulletEntity.centerY;
		
		float gridSize = TDGameEngine.gridSize;
		BulletDefine bulletDefine = bulletEntity.bulletDefine;
		float widthOfBullet = bulletDefine.width * gridSize;
		float heightOfBullet = bulletDefine.height * gridSize;
		TextureDefine bulletTexture = bulletDefine.texture;
		Shape bulletUI = null;
		if(bulletDefine instanceof ThumpBulletDefine){
			bulletUI = (Shape)AEUIFactory.reuseAEUI("ThumpUI", bulletEntity);
		}else{
			// Other bullets key on their texture id, or on "WavyLineUI" when the define has no
			// texture.
			bulletUI = (Shape)AEUIFactory.reuseAEUI(bulletTexture == null ?  "WavyLineUI" : bulletTexture.id, bulletEntity);
		}
		if(bulletUI == null){
			// The laser shape receives the attacking tower's center as well as the bullet's own
			// center.
			if(bulletDefine instanceof LaserBulletDefine){
				TDAttackTowerEntity attackTowerEntity = bulletEntity.attackTowerEntity;
				float attackTowerCenterX = attackTowerEntity.centerX;
				float attackTowerCenterY = attackTowerEntity.centerY;
				TextureRegion bulletTextureRegion = (TextureRegion)ImagePool.getTextureRegion(bulletTexture);
				
				// Sized by the first laser bullet built after init; later lasers with other
				// dimensions still share this buffer.
				RectangleVertexBuffer pRectangleVertexBuffer = AEUIFactory.laserRectangleVertexBuffer;
				if(pRectangleVertexBuffer == null){
					pRectangleVertexBuffer = new RectangleVertexBuffer(
							GLES20.GL_STATIC_DRAW);
					pRectangleVertexBuffer.update(widthOfBullet, heightOfBullet);
					AEUIFactory.laserRectangleVertexBuffer = pRectangleVertexBuffer;
				}
				AELaserBulletUI ae = new AELaserBulletUI(centerX, centerY,
						widthOfBullet, heightOfBullet,
						attackTowerCenterX, attackTowerCenterY, bulletTextureRegion, pRectangleVertexBuffer);
				ae.textureId = bulletTexture.id;
				bulletUI = ae;
			}else if(bulletDefine instanceof ThumpBulletDefine){
				TextureRegion textureRegion = ImagePool.getImagePool().ringTextureRegion;
				AEThumpBulletUI ae = new AEThumpBulletUI(centerX, centerY,
						textureRegion);
				bulletUI = ae;
			}else if(bulletDefine instanceof ArcCoilBulletDefine){
				AEArcCoilBulletUI ae = new AEArcCoilBulletUI(centerX, centerY,
						4.0f * gridSize, wavyRectangleVertexBuffer);
				bulletUI = ae;
			}else if(bulletDefine instanceof MissileBulletDefine){
				TextureRegion bulletTextureRegion = (TextureRegion)ImagePool.getTextureRegion(bulletTexture);
				
				RectangleVertexBuffer pRectangleVertexBuffer = AEUIFactory.missileRectangleVertexBuffer;
				if(pRectangleVertexBuffer == null){
					pRectangleVertexBuffer = new RectangleVertexBuffer(
							GLES20.GL_STATIC_DRAW);
					pRectangleVertexBuffer.update(widthOfBullet, heightOfBullet);
					AEUIFactory.missileRectangleVertexBuffer = pRectangleVertexBuffer;
				}
				AEMissileBulletUI ae = new AEMissileBulletUI(centerX, centerY,
						widthOfBullet, heightOfBullet, bulletTextureRegion, pRectangleVertexBuffer, 10);
				ae.textureId = bulletTexture.id;
				bulletUI = ae;
			}else{
				TextureRegion bulletTextureRegion = (TextureRegion)ImagePool.getTextureRegion(bulletTexture);
				RectangleVertexBuffer pRectangleVertexBuffer = AEUIFactory.cannonRectangleVertexBuffer;
				if(pRectangleVertexBuffer == null){
					pRectangleVertexBuffer = new RectangleVertexBuffer(
							GLES20.GL_STATIC_DRAW);
					pRectangleVertexBuffer.update(widthOfBullet, heightOfBullet);
					AEUIFactory.cannonRectangleVertexBuffer = pRectangleVertexBuffer;
				}
				AECannonBulletUI ae = new AECannonBulletUI(centerX, centerY,
						widthOfBullet, heightOfBullet, bulletTextureRegion, pRectangleVertexBuffer);
				ae.textureId = bulletTexture.id;
				bulletUI = ae;
			}
		}
		return bulletUI;
	}
	
	/**
	 * x and y are a cell center, converted to top-left; grid tiles are never pooled.
	 */
	public static Shape createGrid(float x,
			float y, GridDefine gridDefine){
		float gridSize = TDMapEngine.gridSize;
		TextureDefine texture = gridDefine.texture;
		RectangleVertexBuffer pRectangleVertexBuffer = AEUIFactory.gridRectangleVertexBuffer;
		if(pRectangleVertexBuffer == null){
			pRectangleVertexBuffer = new RectangleVertexBuffer(
					GLES20.GL_STATIC_DRAW);
			pRectangleVertexBuffer.update(gridSize, gridSize);
			AEUIFactory.gridRectangleVertexBuffer = pRectangleVertexBuffer;
		}
		Sprite sprite = new Sprite(GameSceneUtil.getLeftTopX(x, gridSize), GameSceneUtil.getLeftTopY(y, gridSize),
				gridSize, gridSize, (TextureRegion)ImagePool.getTextureRegion(texture), pRectangleVertexBuffer);
		// Additive blending, so a tile's color adds to what is already drawn beneath it.
		sprite.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);
		return sprite;
	}
	
	/**
	 * Pooled under "HpUI". A new bar is a horizontal line from the enemy UI's top-left across its
	 * full width; enemyEntity.ui is only dereferenced on a pool miss.
	 */
	public static AEHpUI createHPUI(TDEnemyEntity enemyEntity){
		AEHpUI hpUI = (AEHpUI)AEUIFactory.reuseAEUI("HpUI", enemyEntity);
		TDUI ui = enemyEntity.ui;
		if(hpUI == null){
			float x = ui.getX();
			float y = ui.getY();
			float x2 = x + ui.getWidth();
			float y2 = y;
			// The cast binds before the division, so gridSize 64 becomes 64 / 15 = 4 by integer
			// division.
			int reduceLength = (int)TDMapEngine.gridSize / 15;
			hpUI = new AEHpUI(x, y, x2, y2, reduceLength);
		}
		return hpUI;
	}
	
	/**
	 * The sprite sits at 0,0 because createPureTowerWithMuzzle attaches it as a child, placing it
	 * relative to the tower sprite. It returns null unless the define is an attack tower, and
	 * level must index towerLevel.
	 */
	public static Sprite createPureMuzzle(float centerX, float centerY, int level, TowerDefine towerDefine){
		Sprite sprite = null;
		float gridSize = GameSceneUtil.getUnitActualSize();
		RectangleVertexBuffer pRectangleVertexBuffer = AEUIFactory.towerRectangleVertexBuffer;
		if(pRectangleVertexBuffer == null){
			pRectangleVertexBuffer = new RectangleVertexBuffer(
					GLES20.GL_STATIC_DRAW);
			pRectangleVertexBuffer.update(gridSize, gridSize);
			AEUIFactory.towerRectangleVertexBuffer = pRectangleVertexBuffer;
		}
		if(towerDefine instanceof AttackTowerDefine){
			TextureDefine muzzleTexture = ((AttackTowerDefine)towerDefine).towerLevel.get(level).texture;
			sprite = new Sprite(0, 0,
						gridSize, gridSize, (TextureRegion)ImagePool.getTextureRegion(muzzleTexture), 
						pRectangleVertexBuffer);
			sprite.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);
		}
		return sprite;
	}
	
	/**
	 * Not pooled; builds an attack tower body centered on the given point with its level's muzzle
	 * attached, or returns null for any other define.
	 */
	public static Sprite createPureTowerWithMuzzle(float centerX, float centerY, int level, TowerDefine towerDefine){
		Sprite sprite = null;
		float gridSize = GameSceneUtil.getUnitActualSize();
		RectangleVertexBuffer pRectangleVertexBuffer = AEUIFactory.towerRectangleVertexBuffer;
		if(pRectangleVertexBuffer == null){
			pRectangleVertexBuffer = new RectangleVertexBuffer(
					GLES20.GL_STATIC_DRAW);
			pRectangleVertexBuffer.update(gridSize, gridSize);
			AEUIFactory.towerRectangleVertexBuffer = pRectangleVertexBuffer;
		}
		if(towerDefine instanceof AttackTowerDefine){
			AttackTowerLevel attackTowerLevel = ((AttackTowerDefine)towerDefine).towerLevel.get(level);
			sprite = new Sprite(GameSceneUtil.getLeftTopX(centerX, gridSize), GameSceneUtil.getLeftTopY(centerY, gridSize),
					gridSize, gridSize, (TextureRegion)ImagePool.getTextureRegion(towerDefine.texture), 
					pRectangleVertexBuffer);
			sprite.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);
			sprite.attachChild(AEUIFactory.createPureMuzzle(centerX, centerY, level, towerDefine));
		}
		return sprite;
	}
	
	/**
	 * Makes a fresh tower entity through EntityFactory with no owner and zeros, then wraps it in a
	 * one-unit editor sprite centered on the given point.
	 */
	public static TDMapEditorEntityUI createTowerPictureUI(Scene scene, float centerX, float centerY, TowerDefine towerDefine){
		float widthOfTDMapEditorEntityUI = GameSceneUtil.getUnitActualSize();
		float heightOfTDMapEditorEntityUI = GameSceneUtil.getUnitActualSize();
		TDTowerEntity towerEntity = EntityFactory.createTower(towerDefine, null, 0, 0);
		TDMapEditorEntityUI towerRectangle = new TDMapEditorEntityUI(towerEntity, centerX,
				centerY, widthOfTDMapEditorEntityUI, heightOfTDMapEditorEntityUI,
				(TextureRegion)ImagePool.getTextureRegion(towerDefine.texture));
		return towerRectangle;
	}
	
	/**
	 * Pooled under "TowerRangeUI"; a new marker is a square of side twice the tower range, so
	 * range 90 gives 180 by 180, centered on the tower.
	 */
	public static AETowerRangeUI createTowerRangeUI(TDTowerEntity towerEntity){
		AETowerRangeUI ae = (AETowerRangeUI)AEUIFactory.reuseAEUI("TowerRangeUI", towerEntity);
		if(ae == null){
			float range = towerEntity.getRange(false);
			float x = towerEntity.centerX;
			float y = towerEntity.centerY;
			float width = 2 * range;
			float height = 2 * range;
			TextureRegion rangeTextureRegion = ImagePool.getImagePool().towerRangeTextureRegion;
			AETowerRangeUI rangeUI = new AETowerRangeUI(x, y, width, height, rangeTextureRegion);
			ae = rangeUI;
		}
		return ae;
	}
	
	/**
	 * Pooled under the tower texture id. On a miss, attack towers get a body plus a muzzle for
	 * their current level; every other define gets an AEVortexTowreUI.
	 */
	public static AETowerUI createTowerUI(TDTowerEntity towerEntity){
		float centerX = towerEntity.centerX;
		float centerY = towerEntity.centerY;
		TowerDefine towerDefine = towerEntity.towerDefine;
		int level = towerEntity.level;
		float gridSize = GameSceneUtil.getUnitActualSize();
		AETowerUI towerUI = (AETowerUI)AEUIFactory.reuseAEUI(towerDefine.texture.id, towerEntity);
		if(towerUI == null){
			RectangleVertexBuffer pRectangleVertexBuffer = AEUIFactory.towerRectangleVertexBuffer;
			if(pRectangleVertexBuffer == null){
				pRectangleVertexBuffer = new RectangleVertexBuffer(
						GLES20.GL_STATIC_DRAW);
				pRectangleVertexBuffer.update(gridSize, gridSize);
				AEUIFactory.towerRectangleVertexBuffer = pRectangleVertexBuffer;
			}
			if(towerDefine instanceof AttackTowerDefine){
				TextureDefine muzzleTexture = ((TowerLevel)towerDefine.towerLevel.get(level)).texture;
				AEAttackTowerMuzzleUI muzzleUI = AEUIFactory.createAttackTowerMuzzle(muzzleTexture, towerEntity);
				AEAttackTowerUI ae = new AEAttackTowerUI(centerX, centerY,
						gridSize, gridSize, (TextureRegion)ImagePool.getTextureRegion(towerDefine.texture), muzzleUI, pRectangleVertexBuffer);
				towerUI = ae;
			}else{
				AEVortexTowreUI ae = new AEVortexTowreUI(centerX, centerY,
						gridSize, gridSize, (TextureRegion)ImagePool.getTextureRegion(towerDefine.texture), pRectangleVertexBuffer);
				towerUI = ae;
			}
			// Only new shapes get their textureId here; pooled ones were keyed under this same id.
			towerUI.textureId = towerDefine.texture.id;

		}
		return towerUI;
	}
	
	/**
	 * Pooled under "TowerUpgradeUI"; a new marker is one grid cell placed at the tower UI's
	 * top-left, so towerEntity.ui must be set on a miss.
	 */
	public static AETowerUpgradeUI createTowerUpgradeUI(TDTowerEntity towerEntity){
		AETowerUpgradeUI ae = (AETowerUpgradeUI)AEUIFactory.reuseAEUI("TowerUpgradeUI", towerEntity);
		float gridSize = TDMapEngine.gridSize;
		if(ae == null){
			float x = towerEntity.ui.getX();
			float y = towerEntity.ui.getY();
			float width = gridSize;
			float height = gridSize;
			AETowerUpgradeUI upgradeUI = new AETowerUpgradeUI(x, y, width, height);
			ae = upgradeUI;
		}
		
		return ae;
	}
	
	public static AEEnemyUI createdEnemy(TDEnemyEntity enemyEntity){
		// Enemies are two thirds of a cell, e.g. 40 by 40 for gridSize 60.
		float width = TDMapEngine.gridSize * 2.0f / 3.0f;
		float height = width;
		TextureDefine enemyTexture= enemyEntity.enemyDefine.texture;
		AEEnemyUI enemyUI = (AEEnemyUI)AEUIFactory.reuseAEUI(enemyTexture.id, enemyEntity);
		if(enemyUI == null){
			RectangleVertexBuffer pRectangleVertexBuffer = AEUIFactory.enemyRectangleVertexBuffer;
			if(pRectangleVertexBuffer == null){
				pRectangleVertexBuffer = new RectangleVertexBuffer(
						GLES20.GL_STATIC_DRAW);
				pRectangleVertexBuffer.update(width, height);
				AEUIFactory.enemyRectangleVertexBuffer = pRectangleVertexBuffer;
			}
			
			AEEnemyUI ae = new AEEnemyUI(enemyEntity.centerX, enemyEntity.centerY,
					width, height, (TextureRegion)ImagePool.getTextureRegion(enemyTexture), pRectangleVertexBuffer);
			ae.textureId = enemyTexture.id;
			enemyUI = ae;
		}
		return enemyUI;
	}
	
	public static void dereferenceWavyRectangleVertexBuffer(){
		wavyRectangleVertexBufferReferenceTime--;
	}
	
	/**
	 * Nulling the cached buffers makes the next creators rebuild them at the current grid size.
	 * Replacing the pool discards every recycled shape.
	 */
	public static void init(){
		float gridSize = TDGameEngine.gridSize;
		AEUIFactory.gridRectangleVertexBuffer = null;
		AEUIFactory.enemyRectangleVertexBuffer = null;
		AEUIFactory.towerRectangleVertexBuffer = null;
		AEUIFactory.cannonRectangleVertexBuffer = null;
		AEUIFactory.missileRectangleVertexBuffer = null;
		AEUIFactory.laserRectangleVertexBuffer = null;
		AEUIFactory.missileParticleRectangleVertexBuffer = null;
		AEUIFactory.bridgeVertexBuffer = null;
		
		// shared wavy line buffer for arc coil bullets
		AEUIFactory.wavyRectangleVertexBuffer = new WavyLineVertexBuffer(4.0f * gridSize, 20, gridSize / 15.0f, GLES20.GL_STATIC_DRAW);
		// Registers the wavy buffer with the active BufferObjectManager.
		BufferObjectManager.getActiveInstance().loadBufferObject(wavyRectangleVertexBuffer);
		
		AEUIFactory.deadUIs = new HashMap<String, ArrayList<IReusableUI>>();
	}
	
	/**
	 * Appends to the list for the key, creating it on first use; duplicates are not filtered, so a
	 * shape recycled twice can be handed out twice.
	 */
	public static void recycleAEUI(String key, IReusableUI ui){
		ArrayList<IReusableUI> list = AEUIFactory.deadUIs.get(key);
		if(list == null){
			list = new ArrayList<IReusableUI>();
			AEUIFactory.deadUIs.put(key, list);
		}
		list.add(ui);
	}
	
	public static void referenceWavyRectangleVertexBuffer(){
		wavyRectangleVertexBufferReferenceTime++;
	}
	
	/**
	 * Takes the oldest entry, rebinds it with reuseUI before removing it, and returns null when
	 * the key has no entries. Callers cast the result, so each key must only ever hold one shape
	 * type.
	 */
	private static IReusableUI reuseAEUI(String textureId, TDEntity entity){
		IReusableUI resultUI = null;
		ArrayList<IReusableUI> aeuis = AEUIFactory.deadUIs.get(textureId);
		if(aeuis != null && aeuis.size() > 0){
			resultUI = aeuis.get(0);
			resultUI.reuseUI(entity);
			aeuis.remove(0);
		}
		return resultUI;
	}
	
	/**
	 * Does nothing before init or while no user holds a reference.
	 */
	public static void updateCache(){
		if(wavyRectangleVertexBuffer != null && wavyRectangleVertexBufferReferenceTime > 0){
			wavyRectangleVertexBuffer.update();
		}
	}
}
