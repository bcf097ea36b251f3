/*
 * Main-menu decoration: a spinning enemy sprite that enters just past the camera's right edge and
 * bounces around the screen. init picks the spawn point and sets the velocity on a PhysicsHandler
 * that is created once per sprite. Each frame, onManagedUpdate reflects the velocity at the camera
 * edges and advances the spin.
 */
package mobi.garrelio.avi.ui.andengine;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.math.MathUtils;

import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.andengine.effects.ExplosionEffect;

import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AEEnemyOnMainMenuStarUI extends Sprite {
	// ===========================================================
	// Fields
	// ===========================================================
	public static float enemyVelocity = 0;
	/**
	 * Last rotation in degrees, kept between -180 and 180 by onManagedUpdate.
	 */
	float currentRotationAngle;
	PhysicsHandler physicisHandler;
	// ===========================================================
	// Constructors
	// ===========================================================

	public AEEnemyOnMainMenuStarUI(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
		super(GameSceneUtil.getLeftTopX(pX, pWidth), GameSceneUtil.getLeftTopY(pY, pHeight), pWidth,
				pHeight, pTextureRegion);	
		setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}

	public AEEnemyOnMainMenuStarUI(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion, RectangleVertexBuffer sharedVertexBuffer) {
		super(GameSceneUtil.getLeftTopX(pX, pWidth), GameSceneUtil.getLeftTopY(pY, pHeight), pWidth,
				pHeight, pTextureRegion, sharedVertexBuffer);
		setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}

	public void explode() {		
		// Queued on the engine's update thread, so the effect is created there and not on the
		// caller's thread.
		TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {
			public void run() {
				new ExplosionEffect(getX()+getWidth()*.5f,getY()+getHeight()*.5f).showEffect() ;				
			}
		});		
	}
	

	public void init() {
		/** 获取速度  */
		float v = enemyVelocity;
		// Zero means the speed is not yet computed. The first call fixes it at 7 grid sizes per
		// second, and the static field shares it with every instance.
		if (v == 0){
			v = 7*TDGameEngine.gridSize;
			enemyVelocity = v;
		}
		PhysicsHandler ph = physicisHandler;
		// Created and registered only on the first init, so re-running init does not stack update
		// handlers.
		if (ph == null){
			ph = new PhysicsHandler(this);
			this.registerUpdateHandler(ph);
			physicisHandler = ph;
		}
		/** 获取初始位置   地图右边的位置 */
		final float vi = DeviceInfo.cameraWidth;
		final float vj = DeviceInfo.cameraHeight;

		// x falls between the right edge and one grid size beyond it, and y falls in the middle
		// half of the height. The right-edge check in onManagedUpdate then forces the X velocity
		// negative on the first frame.
		final float x = MathUtils.random(vi,vi+TDGameEngine.gridSize);
		final float y = MathUtils.random(vj/4,vj*.75f);
		mX = x;
		mY = y;
		
		/** 转换6-8点方向角度 */
		final float angle = GameSceneUtil.getDirectionRad(-x, -y);
		
		ph.setVelocity(v*MathUtils.cos(angle), v*MathUtils.sin(angle));
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		final float pX = this.mX;
		final float pY = this.mY;
		final float width = this.mWidth;
		final float height = this.mHeight;
		final PhysicsHandler physicsHandler = this.physicisHandler;

		/** 左右碰撞检测 */
		if (pX < 0) {
			// Sets the sign with Math.abs rather than flipping it. A sprite still past the edge on
			// the next frame therefore keeps moving inward instead of reversing again.
			physicsHandler.setVelocity(Math.abs(physicsHandler.getVelocityX()), physicsHandler.getVelocityY());
		} else if (pX + width > DeviceInfo.cameraWidth) {
			physicsHandler.setVelocity(-Math.abs(physicsHandler.getVelocityX()), physicsHandler.getVelocityY());
		}

		/** 上下碰撞检测 */
		if (pY < 0) {
			physicsHandler.setVelocity(physicsHandler.getVelocityX(), Math.abs(physicsHandler.getVelocityY()));
		} else if (pY + height > DeviceInfo.cameraHeight) {
			physicsHandler.setVelocity(physicsHandler.getVelocityX(), -Math.abs(physicsHandler.getVelocityY()));
		}

		/** 绕中心旋转一个角度 */
		float newAngle = currentRotationAngle + 360.0f * pSecondsElapsed;
		// Wraps past 180 by subtracting 360 in total. Example: 170 plus 360 times 0.05 s gives
		// 188, which becomes -172.
		if (newAngle > 180.0f) {
			newAngle = newAngle - 180.0f;
			newAngle = -180.0f + newAngle;
		}
		currentRotationAngle = newAngle;
		setRotation(newAngle);
		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public void setPosition(float pX, float pY) {
		super.setPosition(pX, pY);
	}
}
