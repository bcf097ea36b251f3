/*
 * Sets up enemy types as shared static prototypes, each with health, speed, texture, reward, spin
 * and an optional list of bullet classes it is immune to. getAllEnemies returns a new list of
 * shallow clones of ten prototypes in a fixed order. isImmunityBullet tests a bullet definition's
 * runtime class against the enemy's immunity list.
 */
package mobi.garrelio.avi.engine.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EnemyDefine implements Serializable, Cloneable{
	
	public static EnemyDefine example;
	
	public static EnemyDefine chomper;
	
	public static EnemyDefine spinner;
	
	public static EnemyDefine wiggle;
	
	public static EnemyDefine star;
	
	public static EnemyDefine cubic;

	// 免疫某类子弹的怪物：加农炮、激光、导弹
	public static EnemyDefine immunity1;
	
	public static EnemyDefine immunity2;
	
	public static EnemyDefine immunity3;

	// 减速免疫
	public static EnemyDefine immunity4;

	// 冲击波免疫
	public static EnemyDefine immunity5;
	
	static {
		// example is the only prototype given a score; every other keeps score 0, and example is
		// left out of getAllEnemies.
		example = new EnemyDefine();
		example.baseHP = 200;
		example.baseVelocity = 0.5f;
		example.texture = TextureDefine.enemyChomperTexture;
		example.money = 2;
		example.score = 40;
		
		chomper = new EnemyDefine();
		chomper.baseHP = 50;
		chomper.baseVelocity = 1.0f;
		chomper.texture = TextureDefine.enemyChomperTexture;
		chomper.money = 1;
		chomper.name = "chomper";
		// Only chomper and wiggle set this flag.
		chomper.keepRightSideFaceMoveDirection = true;
		
		spinner = new EnemyDefine();
		spinner.baseHP = 50;
		spinner.baseVelocity = 1.0f;
		spinner.texture = TextureDefine.enemySpinnerTexture;
		spinner.money = 1;
		// rotationAngleSpeed is degrees per second, so 180 is a half turn each second and star's
		// 360 a full turn.
		spinner.rotationAngleSpeed = 180;
		spinner.name = "spinner";

		cubic = new EnemyDefine();
		cubic.baseHP = 50;
		cubic.baseVelocity = 1.0f;
		cubic.texture = TextureDefine.enemyCubicTexture;
		cubic.money = 1;
		cubic.name = "cubic";
		cubic.rotationAngleSpeed = 180;

		star = new EnemyDefine();
		star.baseHP = 30;
		star.baseVelocity = 1.6f;
		star.texture = TextureDefine.enemyStarTexture;
		star.money = 1;
		star.rotationAngleSpeed = 360;
		star.name = "star";

		wiggle = new EnemyDefine();
		wiggle.baseHP = 80;
		wiggle.baseVelocity = 0.5f;
		wiggle.texture = TextureDefine.enemyWiggleTexture;
		wiggle.money = 1;
		// Only wiggle fades in, over one second; every other prototype keeps zoomSecond 0.
		wiggle.zoomSecond = 1;
		wiggle.keepRightSideFaceMoveDirection = true;
		wiggle.name = "wiggle";

		immunity1 = new EnemyDefine();
		immunity1.baseHP = 50;
		immunity1.baseVelocity = 1.0f;
		immunity1.texture = TextureDefine.enemyImmunityTexture1;
		immunity1.money = 1;
		immunity1.name = "immune to cannon";
		immunity1.rotationAngleSpeed = 0;
		// Each immunity prototype lists exactly one bullet class, so its immunity covers that
		// class and its subclasses.
		immunity1.immunityBullet = new Class[1];
		immunity1.immunityBullet[0] = CannonBulletDefine.class;

		immunity2 = new EnemyDefine();
		immunity2.baseHP = 50;
		immunity2.baseVelocity = 1.0f;
		immunity2.texture = TextureDefine.enemyImmunityTexture2;
		immunity2.money = 1;
		immunity2.name = "immune to laser";
		immunity2.rotationAngleSpeed = 0;
		immunity2.immunityBullet = new Class[1];
		immunity2.immunityBullet[0] = LaserBulletDefine.class;

		immunity3 = new EnemyDefine();
		immunity3.baseHP = 50;
		immunity3.baseVelocity = 1.0f;
		immunity3.texture = TextureDefine.enemyImmunityTexture3;
		immunity3.money = 1;
		immunity3.name = "immune to missile";
		immunity3.rotationAngleSpeed = 0;
		immunity3.immunityBullet = new Class[1];
		immunity3.immunityBullet[0] = MissileBulletDefine.class;

		// 减速免疫
		immunity4 = new EnemyDefine();
		immunity4.baseHP = 50;
		immunity4.baseVelocity = 1.0f;
		immunity4.texture = TextureDefine.enemyImmunityTexture4;
		immunity4.money = 1;
		immunity4.name = "immune to slow";
		immunity4.rotationAngleSpeed = 0;
		immunity4.immunityBullet = new Class[1];
		// Immunity to slowing is expressed as immunity to ArcCoilBulletDefine.
		immunity4.immunityBullet[0] = ArcCoilBulletDefine.class;

		// 冲击波免疫
		immunity5 = new EnemyDefine();
		immunity5.baseHP = 50;
		immunity5.baseVelocity = 1.0f;
		immunity5.texture = TextureDefine.enemyImmunityTexture5;
		immunity5.money = 1;
		immunity5.name = "immune to shock-wave";
		immunity5.rotationAngleSpeed = 0;
		immunity5.immunityBullet = new Class[1];
		immunity5.immunityBullet[0] = ThumpBulletDefine.class;
	}

	// 是不是空中单位
	public boolean isAirUnit = false;
	
	// 底板贴图
	public TextureDefine texture;

	// 免疫的子弹类型
	public Class[] immunityBullet;
	
	public String name;

	// 基础血量
	public int baseHP;
	
	// 基础移动速度
	public float baseVelocity;
	
	// 死亡能获取的金钱
	public int money;
	
	// 死亡获取的分数
	public int score;

	// 渐现秒数
	public float zoomSecond;

	// 是否保持在右侧时正面朝向前方（如小怪物：秀丽虫）
	public boolean keepRightSideFaceMoveDirection;
	
	// 每秒旋转的角度
	public float rotationAngleSpeed;
	
	/**
	 * Builds a fresh list on each call; Object.clone is shallow, so each copy shares its texture
	 * and immunityBullet array with the static prototype.
	 */
	public static List<EnemyDefine> getAllEnemies() {
		List<EnemyDefine> result = new ArrayList<EnemyDefine>();
		
		result.add((EnemyDefine)EnemyDefine.chomper.clone());
		result.add((EnemyDefine)EnemyDefine.spinner.clone());
		result.add((EnemyDefine)EnemyDefine.wiggle.clone());
		result.add((EnemyDefine)EnemyDefine.star.clone());
		result.add((EnemyDefine)EnemyDefine.cubic.clone());
		result.add((EnemyDefine)EnemyDefine.immunity1.clone());
		result.add((EnemyDefine)EnemyDefine.immunity2.clone());
		result.add((EnemyDefine)EnemyDefine.immunity3.clone());
		result.add((EnemyDefine)EnemyDefine.immunity4.clone());
		result.add((EnemyDefine)EnemyDefine.immunity5.clone());
		return result;
	}
	
	@Override
	public Object clone(){
		Object o = null;  
    try  
    {  
      // The class implements Cloneable, so Object.clone cannot throw here and the result is never
      // null.
      o = super.clone();  
    }  
    catch (CloneNotSupportedException e)  
    {  
    }  
    return o;  
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
  public int hashCode() {
	  final int prime = 31;
	  int result = 1;
	  result = prime * result + baseHP;
	  result = prime * result + Float.floatToIntBits(baseVelocity);
	  // A null immunityBullet hashes as 0; Class objects hash by identity.
	  result = prime * result + Arrays.hashCode(immunityBullet);
	  result = prime * result + (isAirUnit ? 1231 : 1237);
	  result = prime * result + (keepRightSideFaceMoveDirection ? 1231 : 1237);
	  result = prime * result + money;
	  result = prime * result + ((name == null) ? 0 : name.hashCode());
	  result = prime * result + Float.floatToIntBits(rotationAngleSpeed);
	  result = prime * result + score;
	  result = prime * result + ((texture == null) ? 0 : texture.hashCode());
	  result = prime * result + Float.floatToIntBits(zoomSecond);
	  return result;
  }

	/**
	 * 查找怪物是否免疫该子弹
	 * 
	 * @param bulletDefine
	 * @return
	 */
	public boolean isImmunityBullet(BulletDefine bulletDefine) {
		// Enemies with no immunity list (chomper, spinner, wiggle, star, cubic) always return
		// false.
		if (null != immunityBullet) {
			for (Class immunitybullet : immunityBullet) {
				try {
					// isAssignableFrom also matches subclasses; for immunity1, BulletDefine.cannon
					// returns true and BulletDefine.laser false. A null bulletDefine throws inside
					// the try, the exception is swallowed, and the result is false.
					if (immunitybullet.isAssignableFrom(bulletDefine.getClass())) {
						return true;
					}
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

}
