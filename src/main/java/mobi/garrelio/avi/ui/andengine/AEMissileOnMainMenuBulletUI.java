/*
 * Main-menu missile that homes on an AEEnemyOnMainMenuStarUI. Each update turns its velocity
 * toward the target at a limited rate and rotates the sprite to match. Every 25 ms it records
 * trail points that place the flame particles. On a hit it re-initialises the enemy and retargets
 * missiles aimed at that enemy. It then relaunches itself, may bring in another enemy, and posts
 * an explosion. init must run before the first update, because onManagedUpdate reads aeEnemyUI and
 * physicisHandler. The speed and velocity buffer are static and shared by all instances.
 */
package mobi.garrelio.avi.ui.andengine;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.andengine.effects.ExplosionEffect;
import mobi.garrelio.avi.ui.andengine.hud.MainMenuAnimationBoard;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * 导弹图形UI。
 */
public class AEMissileOnMainMenuBulletUI extends Sprite{
	/**
	 * A value of 0 means not yet set. init then fills in four grid sizes per second, such as 160
	 * for a grid size of 40.
	 */
	public static float missileVelocity;
	/**
	 * calcVelocity returns this one array, and every call overwrites it, so read it before the
	 * next call.
	 */
	static float[] velocityTemp = new float[2];
	public PhysicsHandler physicisHandler;
	public AEMissileFlameParticle[] flames;
	/**
	 * Trail of recorded center points, oldest first, holding at most flames.length + 1 entries.
	 */
	public Array<float[]> movePosition = new Array<float[]>();
	public AEEnemyOnMainMenuStarUI aeEnemyUI;
	/**
	 * Reset to 0 by init, so the first update afterwards always records a point.
	 */
	public long lastRecordBulletPositionTime;
	public AEMissileOnMainMenuBulletUI(float centerX, float centerY, float width,
			float height, TextureRegion pTextureRegion, int paticleCount) {
		super(GameSceneUtil.getLeftTopX(centerX, width), GameSceneUtil.getLeftTopY(centerY, height), width, height, pTextureRegion);
		flames = new AEMissileFlameParticle[paticleCount];
		initMissileFlame();
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}
	public AEMissileOnMainMenuBulletUI(float centerX, float centerY, float width,
			float height, TextureRegion textureRegion,
			RectangleVertexBuffer RectangleVertexBuffer, int paticleCount) {
		super(GameSceneUtil.getLeftTopX(centerX, width), GameSceneUtil.getLeftTopY(centerY, height), width, height, textureRegion,
				RectangleVertexBuffer);
		
		flames = new AEMissileFlameParticle[paticleCount];
		initMissileFlame();
		this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
	}
	public void adjustMoveAngle(float velocity, float pSecondsElapsed, float currentX, float currentY, float targetX, float targetY){
		PhysicsHandler physicisHandler = this.physicisHandler;
		
		// getDirectionRad takes (dy, dx). Its result is compared with π and passed to
		// MathUtils.cos, so angles here are radians.
		float calcAngle = GameSceneUtil.getDirectionRad(physicisHandler.getVelocityY(), physicisHandler.getVelocityX());
		// 计算新角度。
		float[] velocity_xy = calcVelocity(velocity, pSecondsElapsed, calcAngle, GameSceneUtil.getDirectionRad(targetY - currentY, targetX - currentX));
		// 开始移动。
		physicisHandler.setVelocity(velocity_xy[0], velocity_xy[1]);
	}
	/**
	 * 
	 * @param velocity
	 * @param pSecondsElapsed
	 * @param lastAngle 上次速度头指向的角度。
	 * @param newAngle 要调整到这个新角度。
	 */
	public float[] calcVelocity(float velocity, float pSecondsElapsed, float lastAngle, float newAngle) {
		// 本次允许转动的最大角度。
		float angle_deg_interal = pSecondsElapsed * 1.9098593f;
		// A gap above π means the angles sit on either side of the ±π wrap.
		float find_deg = newAngle - lastAngle;
		boolean isCrossBoundary = false;
		
		isCrossBoundary = Math.abs(find_deg) > Math.PI;
		if(isCrossBoundary){
			// conversionAngle mirrors both angles so the wrap lands near 0. For last=3.0 and
			// new=-3.0, they become 0.1416 and -0.1416, with a gap of -0.283. At 0.05 s the step
			// is 0.0955, so retAngle=0.0461. That converts back to 3.0955, which turns toward π
			// the short way.
			lastAngle = conversionAngle(lastAngle);
			newAngle = conversionAngle(newAngle);
			find_deg = newAngle - lastAngle;
		}
		
		float retAngle = 0;
		// When the remaining gap is smaller than one step, the missile snaps to the target angle
		// instead of overshooting it.
		if(Math.abs(find_deg) < angle_deg_interal){
			retAngle = newAngle;
		} else if(find_deg > 0)
			retAngle = lastAngle + angle_deg_interal;
		else
			retAngle = lastAngle - angle_deg_interal;
		
		if(isCrossBoundary)
			retAngle = conversionAngle(retAngle);
		
		// The heading and the speed give the x and y velocity, written into the shared
		// velocityTemp.
		velocityTemp[0] = MathUtils.cos(retAngle) * velocity;
		velocityTemp[1] = MathUtils.sin(retAngle) * velocity;
		return velocityTemp;
	}

	/**
	 * 转换角度。
	 * @param angle
	 * @return
	 */
	protected float conversionAngle(float angle) {
		// Mirrors the angle across the vertical axis. An input of exactly 0 takes the else branch
		// and returns -π.
		if(angle>0)
			return MathUtils.PI - angle;
		else
			return -MathUtils.PI - angle;
	}
	public void init(AEEnemyOnMainMenuStarUI enemyUI){
		this.aeEnemyUI = enemyUI;
		// 随机发射点。
		float velocity = missileVelocity;
		if(velocity == 0){
			// 以4个格子的距离移动每秒。
			velocity = missileVelocity = TDGameEngine.gridSize * 4;
		}
		PhysicsHandler physicsHandler = this.physicisHandler;
		// The handler is created and registered only once, and later inits reuse it.
		if(physicsHandler == null){
			physicsHandler = new PhysicsHandler(this);
			this.registerUpdateHandler(physicsHandler);
			this.physicisHandler = physicsHandler;
		}
		// 随机从屏幕右侧外、下方25%处出现。
		float cameraWidth = DeviceInfo.cameraWidth, cameraHeight = DeviceInfo.cameraHeight;
		// The spawn point is just off the camera's right edge, within one grid size, and in the
		// lowest quarter of its height.
		float x = MathUtils.random(cameraWidth, cameraWidth + TDGameEngine.gridSize);
		float y = MathUtils.random(3f * cameraHeight/4f, cameraHeight);
		
		// The fields are set directly instead of through setPosition.
		this.mX = x;
		this.mY = y;
		
		// Aims the first velocity from the spawn point toward the origin (0,0).
		float directionRad = GameSceneUtil.getDirectionRad(-y, -x);
		physicsHandler.setVelocity(velocity * MathUtils.cos(directionRad), velocity * MathUtils.sin(directionRad));
		lastRecordBulletPositionTime = 0;
		// Flames are hidden and the trail is cleared so no trail from before the relaunch is
		// drawn.
		for (AEMissileFlameParticle missileFlame : flames) {
			missileFlame.setVisible(false);
		}
		this.movePosition.clear();
	}
	public void initMissileFlame(){
		AEMissileFlameParticle[] flames = this.flames;
		int flameCount = flames.length;
		TextureRegion textureRegion = ImagePool.getImagePool().particleTextureRegion;
		float width = this.getWidth();
		float x = this.getX(), y = this.getY();
		// 大小随着序号越来大。
		for (int i = 0; i < flameCount; i++) {
			// Shares the same lazily created buffer as AEMissileBulletUI, sized from the width of
			// whichever missile creates it first.
			RectangleVertexBuffer vbo = AEUIFactory.missileParticleRectangleVertexBuffer;
			if(vbo == null){
				vbo = new RectangleVertexBuffer(
						GL11.GL_STATIC_DRAW);
				vbo.update(width, width);
				AEUIFactory.missileParticleRectangleVertexBuffer = vbo;
			}
			flames[i] = new AEMissileFlameParticle(x, y, width, width,
					textureRegion, vbo);
			flames[i].setScale((float)(i+1) / flameCount * 1.2f);
			flames[i].setVisible(false);
		}
	}
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
		for (AEMissileFlameParticle missileFLame : flames) {
			missileFLame.onDraw(pGL, pCamera);
		}
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// 调整角度。
		float pos_x = mX + mWidth/2f;
		float pos_y = mY + mHeight/2f;
		
		float target_x = aeEnemyUI.mX + aeEnemyUI.mWidth/2f;
		float target_y = aeEnemyUI.mY + aeEnemyUI.mHeight/2f;
		
		adjustMoveAngle(missileVelocity, pSecondsElapsed, pos_x, pos_y, target_x, target_y);
		// 沿着反方向设置角度。
		PhysicsHandler physicsHandler = this.physicisHandler;
		// AndEngine rotation is in degrees. The sprite is turned 90 beyond the velocity's
		// direction.
		setRotation(GameSceneUtil.getDirection(physicsHandler.getVelocityY(), physicsHandler.getVelocityX()) + 90);
		long thisTime = System.currentTimeMillis();
		long dt = thisTime - lastRecordBulletPositionTime;
		if(dt > 25){
			// count is the number of 25 ms steps that have passed. For example, 130 ms gives 5,
			// and 400 ms gives 16, which is capped to 10. A stall over 20 steps, such as 600 ms
			// giving 24, records one point only.
			int count = (int) (dt / 25);
			// 防杀，避免死机。
			if(count > 20){
				count = 1;
			}
			if(count > 10)
				count = 10;
			// 记录。
			setMissileFlamePosition(pos_x, pos_y, count);
			lastRecordBulletPositionTime = thisTime;
		}
		
		// A hit is counted when the two centers are closer than the enemy's width.
		if(org.anddev.andengine.util.MathUtils.distance(pos_x, pos_y, target_x, target_y) < aeEnemyUI.mWidth){
			// 到达目标点。
			AEEnemyOnMainMenuStarUI[] enemies = MainMenuAnimationBoard.enemies;
			
			// 被击中的敌人重新初始化。
			aeEnemyUI.init();
			
			// 锁定该目标的导弹改为随机锁定其他敌人。
			AEMissileOnMainMenuBulletUI[] missiles = MainMenuAnimationBoard.missiles;
			// MathUtils.random(int) returns a value from 0 to the range inclusive. aeEnemyUI is
			// read from this missile's field, so if this missile is retargeted in the loop, later
			// comparisons and the init below use its new target.
			for (int i = 0, len = missiles.length; i < len; i++) {
				if(missiles[i] != null){
					if(missiles[i].aeEnemyUI == aeEnemyUI)
						missiles[i].aeEnemyUI = enemies[MathUtils.random(MainMenuAnimationBoard.enemiesIndexRange)];
				}
			}
			// 初始化导弹。
			this.init(aeEnemyUI);
			
			// 触发off screen飞机的出现逻辑。
			if(MainMenuAnimationBoard.enemiesIndexRange < 2){
				MainMenuAnimationBoard.enemiesIndexRange++;
				MainMenuAnimationBoard.mElapseSeconds = 0.01f;// 为了让enemy能够正常进行一次update，让其自动调整方向。
				int enemiesIndexRange = MainMenuAnimationBoard.enemiesIndexRange;
				enemies[enemiesIndexRange] = MainMenuAnimationBoard.createEnemyByPool();
				enemies[enemiesIndexRange].init();
				
				if(enemies[enemiesIndexRange] != null)
					enemies[enemiesIndexRange].onUpdate(pSecondsElapsed);
			}
			// 立即绽放。
			TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					// target_x and target_y were taken before the enemy was re-initialised, so the
					// explosion shows where the hit happened.
					ExplosionEffect explosionEffect = new ExplosionEffect(target_x, target_y);
					explosionEffect.showEffect();
				}
			});
		}
		// The superclass update runs last, so the physics handler moves the missile with the
		// velocity just set.
		super.onManagedUpdate(pSecondsElapsed);
	}
	/**
	 * 记录火焰位置。
	 */

	public void setMissileFlamePosition(float pos_x, float pos_y, int count) {
		// 允许多步记录。
		Array<float[]> array = movePosition;
		// length tracks the trail size as entries are added, and it never goes past particlesLen +
		// 1.
		int length = array.size;
		
		AEMissileFlameParticle[] particles = flames;
		int particlesLen = particles.length;
		// add position to array
		float[] array_element = null;
		// When several steps have passed and a point already exists, count-1 evenly spaced points
		// are filled in from the last point, which is peeked only once. Last (0,0), current (30,0)
		// and count 3 add (10,0) and (20,0), then the current point.
		if(count > 1 && length >=1){
			float[] last_element = null;
			for (int i = 1; i < count; i++) {
				// When full, the oldest array is taken out and reused, which keeps the size fixed
				// and avoids allocating.
				if(length >= particlesLen + 1){
					array_element = array.removeIndex(0);
				} else {
					array_element = new float[2];
					length++;
				}
				// 线性插值赋值。
				if(last_element == null)
					last_element = array.peek();
				array_element[0] = last_element[0] + i * (( pos_x - last_element[0]) / count );
				array_element[1] = last_element[1] + i * (( pos_y - last_element[1]) / count );
				array.add(array_element);
			}
		}
		
		if(length >= particlesLen + 1){
			array_element = array.removeIndex(0);
		} else {
			array_element = new float[2];
			length++;
		}
		array_element[0] = pos_x;
		array_element[1] = pos_y;
		// 限制大小。
		// 火焰跟下结束，避免火焰跟着上去。
		array.add(array_element);
		
		float pos_temp_x = 0, pos_temp_y = 0;
		float offset_x = 0, offset_y = 0;
		
		Object[] array_temp_data = array.items;
		// At least two points are needed, because the newest one never gets a particle.
		if(length < 2)
			return;
		
		// When full, particle i sits on point i. The largest particles take the newest points, and
		// the missile's own center is left without a particle.
		if(length == particlesLen + 1){
			for (int i = length - 2; i >= 0; i--) {
				AEMissileFlameParticle missileFlameParticle = particles[i];
				missileFlameParticle.mVisible = true;
				
				array_element = (float[]) array_temp_data[i];
				pos_temp_x = array_element[0];
				pos_temp_y = array_element[1];
				
				// All particles share one unscaled width, so the offset is computed once. It is
				// subtracted because writing mX directly skips the particle's centering
				// setPosition.
				if(offset_x == 0){
					offset_x = missileFlameParticle.getWidth()/2f;
					offset_y = missileFlameParticle.getHeight()/2f; 
				}
				missileFlameParticle.mX = pos_temp_x - offset_x;
				missileFlameParticle.mY = pos_temp_y - offset_y;
			}
		} else {
			// The indices shift so the newest points still land on the largest particles. With 5
			// particles and length 3, points 0 and 1 go to particles 3 and 4.
			int startIndex = particlesLen + 1 - length;
			for (int i = length - 2; i >= 0; i--) {
				AEMissileFlameParticle missileFlameParticle = particles[i+startIndex];
				missileFlameParticle.mVisible = true;
				
				array_element = (float[]) array_temp_data[i];
				pos_temp_x = array_element[0];
				pos_temp_y = array_element[1];
				
				if(offset_x == 0){
					offset_x = missileFlameParticle.getWidth()/2f;
					offset_y = missileFlameParticle.getHeight()/2f; 
				}
				missileFlameParticle.mX = pos_temp_x - offset_x;
				missileFlameParticle.mY = pos_temp_y - offset_y;
			}
		}
	}	
}
