/*
 * Runs the main menu background animation: up to three star enemies and twelve missiles, held in
 * static arrays and built through libGDX pools. Both draw and update do nothing unless
 * ApplicationEnvironment.mainMenuAnimation is set. A static timer drives spawning, and slots are
 * filled from the pools only while they are empty: enemies in slots up to enemiesIndexRange, and
 * missiles in the first (enemiesIndexRange + 1) * 4 slots. Each missile is initialised with a
 * random in-range enemy. All of this state is static, so every instance draws and updates the same
 * objects.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.opengl.GLES20;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.ui.andengine.AEEnemyOnMainMenuStarUI;
import mobi.garrelio.avi.ui.andengine.AEMissileOnMainMenuBulletUI;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class MainMenuAnimationBoard extends InfoBoard {

	public static int enemiesIndexRange; // all below this range will been
											// display.
	public static AEEnemyOnMainMenuStarUI[] enemies;
	public static AEMissileOnMainMenuBulletUI[] missiles;
	/**
	 * Shared timer; while it is exactly 0, the first update only advances it, so spawning starts
	 * on the following frame.
	 */
	public static float mElapseSeconds;
	static {
		enemiesIndexRange = 0;
		enemies = new AEEnemyOnMainMenuStarUI[3];
		missiles = new AEMissileOnMainMenuBulletUI[12];
	}

	// =====================================Enemy Pool
	// Start==============================//
	static TextureDefine enemyTexture = TextureDefine.enemyStarTexture;

	/**
	 * Each obtain on an empty pool builds a fresh enemy through createEnemy.
	 */
	static class EnemyPool extends Pool<AEEnemyOnMainMenuStarUI> {

		public EnemyPool() {
			super();
		}

		public EnemyPool(int initialCapacity) {
			super(initialCapacity);
		}

		public EnemyPool(int initialCapacity, int max) {
			super(initialCapacity, max);
		}

		@Override
		protected AEEnemyOnMainMenuStarUI newObject() {
			return createEnemy();
		}

	}

	static AEEnemyOnMainMenuStarUI createEnemy() {
		// Enemies are two thirds of a map grid cell wide and high.
		float size = TDMapEngine.gridSize * 2f / 3f;
		RectangleVertexBuffer rectangleVertexBuffer = AEUIFactory.enemyRectangleVertexBuffer;
		// All enemies share one vertex buffer; when AEUIFactory has none cached, one is built from
		// this size and cached, so later enemies reuse the first size.
		if (rectangleVertexBuffer == null) {
			rectangleVertexBuffer = new RectangleVertexBuffer(
					GLES20.GL_STATIC_DRAW);
			rectangleVertexBuffer.update(size, size);
			AEUIFactory.enemyRectangleVertexBuffer = rectangleVertexBuffer;
		}
		AEEnemyOnMainMenuStarUI aeEnemy = new AEEnemyOnMainMenuStarUI(0, 0, size,
				size, (TextureRegion) ImagePool.getTextureRegion(enemyTexture),
				rectangleVertexBuffer);
		return aeEnemy;
	}

	public static AEEnemyOnMainMenuStarUI createEnemyByPool() {
		return enemyPool.obtain();
	}

	/**
	 * Keeps at most 3 free enemies, matching the 3 enemy slots.
	 */
	public static EnemyPool enemyPool = new EnemyPool(3, 3);

	// ================================ Enemy Pool
	// End=================================//

	// =====================================Missile Pool
	// Start==============================//
	static MissileBulletDefine missileBulletDefine;

	static {

		missileBulletDefine = new MissileBulletDefine();
		// Width and height are fractions of a grid cell; createMissile multiplies them by
		// TDGameEngine.gridSize.
		missileBulletDefine.width = 0.3f;
		missileBulletDefine.height = 0.3f;
		missileBulletDefine.texture = TextureDefine.missile3Texture;
	}

	static class MissilePool extends Pool<AEMissileOnMainMenuBulletUI> {

		public MissilePool() {
			super();
		}

		public MissilePool(int initialCapacity) {
			super(initialCapacity);
		}

		public MissilePool(int initialCapacity, int max) {
			super(initialCapacity, max);
		}

		@Override
		protected AEMissileOnMainMenuBulletUI newObject() {
			return createMissile();
		}

	}

	static AEMissileOnMainMenuBulletUI createMissile() {
		TextureRegion textureRegion = (TextureRegion) ImagePool
				.getTextureRegion(missileBulletDefine.texture);
		float gridSize = TDGameEngine.gridSize;
		float initWidth = missileBulletDefine.width * gridSize;
		float initHeight = missileBulletDefine.height * gridSize;

		// Shared like the enemy buffer: built at the first missile size and cached in AEUIFactory
		// for every later missile.
		RectangleVertexBuffer rectangleVertexBuffer = AEUIFactory.missileRectangleVertexBuffer;
		if (rectangleVertexBuffer == null) {
			rectangleVertexBuffer = new RectangleVertexBuffer(
					GLES20.GL_STATIC_DRAW);
			rectangleVertexBuffer.update(initWidth, initHeight);
			AEUIFactory.missileRectangleVertexBuffer = rectangleVertexBuffer;
		}
		AEMissileOnMainMenuBulletUI aeMissile = new AEMissileOnMainMenuBulletUI(0, 0,
				initWidth, initHeight, textureRegion, rectangleVertexBuffer, 10);
		return aeMissile;
	}

	static MissilePool missilePool = new MissilePool(12, 12);

	// ================================ Missile Pool
	// End=================================//
	public MainMenuAnimationBoard(float x, float y, float w, float h) {
		super(x, y, w, h);
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		if (ApplicationEnvironment.mainMenuAnimation) {
			// ------ Enemy ------
			{
				AEEnemyOnMainMenuStarUI enemy;
				// length is read from the static array before the local copy shadows its name;
				// both refer to the same array.
				final int length = enemies.length;
				AEEnemyOnMainMenuStarUI[] enemies = MainMenuAnimationBoard.enemies;
				for (int i = 0; i < length; i++) {
					// Empty slots are skipped; a slot stays null until update fills it.
					if ((enemy = enemies[i]) != null) {
						enemy.onDraw(pGL, pCamera);
					}
				}
			}
			// ------ Missile ------
			{
				AEMissileOnMainMenuBulletUI missile;
				final int length = missiles.length;
				AEMissileOnMainMenuBulletUI[] missiles = MainMenuAnimationBoard.missiles;
				for (int i = 0; i < length; i++) {
					if ((missile = missiles[i]) != null) {
						missile.onDraw(pGL, pCamera);
					}
				}
			}
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (ApplicationEnvironment.mainMenuAnimation) {
			if (mElapseSeconds != 0f) {
				AEMissileOnMainMenuBulletUI missile;
				AEEnemyOnMainMenuStarUI enemy;
				mElapseSeconds += pSecondsElapsed;
				// ------ Enemy ------
				{
					final int length = enemies.length;
					AEEnemyOnMainMenuStarUI[] enemies = MainMenuAnimationBoard.enemies;
					for (int i = 0; i < length; i++) {
						enemy = enemies[i];
						// Enemy shouldn't not been display and hasnt been free.
						if (enemy == null
								&& i <= enemiesIndexRange
								&& mElapseSeconds > 2f ) {
							enemy = enemies[i] = enemyPool.obtain();
							enemy.init();
						}
						if (enemy != null) {
							enemy.onUpdate(pSecondsElapsed);
						}
					}

				}
				// ------ Missile ------
				{
					final int length = missiles.length;
					AEMissileOnMainMenuBulletUI[] missiles = MainMenuAnimationBoard.missiles;
					for (int i = 0; i < length; i++) {
						// Missile shouldn't not been display and hasnt been
						// free.
						if ((missile = missiles[i]) == null
								&& i < (enemiesIndexRange + 1) * 4
								&& mElapseSeconds > i-enemiesIndexRange*4+2) {
							missile = missiles[i] = missilePool.obtain();
							// libGDX MathUtils.random(int) returns a value from 0 to
							// enemiesIndexRange inclusive, so the enemy passed to init is any slot
							// in range.
							missile.init(enemies[MathUtils
									.random(enemiesIndexRange)]);
						}
						if (missile != null) {
							missile.onUpdate(pSecondsElapsed);
						}
					}
				}

			} else {
				// On the first frame the timer is only moved off zero.
				mElapseSeconds += pSecondsElapsed;
			}

		}
	}

}
