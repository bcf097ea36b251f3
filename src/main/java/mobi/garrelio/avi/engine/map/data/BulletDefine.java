/*
 * Builds five shared bullet prototypes (cannon, laser, missile, arc coil, thump) in static
 * initialisers, each setting base damage, energy use and subclass-specific timing or range. The
 * prototypes are public mutable statics, and clone gives a field-by-field copy of any of them.
 * hashCode covers the common damage, size, texture and energy fields only.
 */
package mobi.garrelio.avi.engine.map.data;

import java.io.Serializable;

public class BulletDefine implements Serializable, Cloneable{
	
	public int baseDamageAfterImmunity;// 被免疫后的伤害值
	
	public int useEnergyBaseDamage;// 使用多少能量进行初始伤害
	
	public float baseDamage;// 初始伤害
	
	public float width;
	
	public float height;
	
	public TextureDefine texture;
	
	/**
	 * The static blocks run in textual order on first use of the class, and reading TextureDefine
	 * fields there triggers TextureDefine's own initialisation first.
	 */
	public static CannonBulletDefine cannon;
	
	static {
		cannon = new CannonBulletDefine();
		cannon.baseVolecity = 6.0f;
		cannon.baseDamage = 10.0f;
		cannon.texture = TextureDefine.cannon1Texture;
		cannon.useEnergyBaseDamage = 100;
	}

	public static LaserBulletDefine laser;
	
	static {
		laser = new LaserBulletDefine();
		// Laser and arc coil set no texture, so their texture stays null, which hashCode maps to
		// 0.
		laser.duration = 0.5f;
		laser.baseDamage = 34.0f;
		laser.useEnergyBaseDamage = 100;
	}

	public static MissileBulletDefine missile;

	static {
		missile = new MissileBulletDefine();
		missile.baseVolecity = 2.2f;
		missile.baseDamage = 120.0f;
		missile.texture = TextureDefine.missile1Texture;
		missile.useEnergyBaseDamage = 100;
		missile.damageRange = 1.5f;
		missile.minDamagePercentage = 30;
		missile.findNextAimTime = 4.0f;
	}

	public static ArcCoilBulletDefine arcCoil;
	
	static {
		arcCoil = new ArcCoilBulletDefine();
		arcCoil.duration = 1.0f;
		arcCoil.baseDamage = 50.0f;
		arcCoil.useEnergyBaseDamage = 100;
	}

	public static ThumpBulletDefine thump;
	
	static {
		thump = new ThumpBulletDefine();
		thump.duration = 1.0f;
		thump.baseDamage = 10.0f;
		thump.texture = TextureDefine.thumpTowerTexture;
		thump.useEnergyBaseDamage = 100;
		thump.initRadius = 0.5f;
		thump.maxRadius = 1f;
		thump.stunPercentage = 50;
		thump.stunTime = 2.0f;
	}
	
	@Override
	public Object clone(){
		Object o = null;  
    try  
    {  
      // Object.clone copies fields shallowly, so the copy shares texture with the source; since
      // the class implements Cloneable the catch is never reached and o is not left null.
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
	  // baseDamageAfterImmunity and subclass fields do not enter the hash, so two bullets that
	  // differ only there hash alike.
	  result = prime * result + Float.floatToIntBits(baseDamage);
	  result = prime * result + Float.floatToIntBits(height);
	  result = prime * result + ((texture == null) ? 0 : texture.hashCode());
	  result = prime * result + useEnergyBaseDamage;
	  result = prime * result + Float.floatToIntBits(width);
	  return result;
  }
	
}
