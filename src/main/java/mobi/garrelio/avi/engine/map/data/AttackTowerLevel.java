/*
 * Holds the stats of one attack-tower level, such as firing interval, targets per shot, alert
 * range, energy absorption, bullet and muzzle points, on top of TowerLevel's cost and range data.
 * The full constructor fills both the inherited and the local fields, and hashCode extends
 * TowerLevel's hash with the local ones.
 */
package mobi.garrelio.avi.engine.map.data;

import java.util.Arrays;

/**
 * <b>功能：</b>攻击类塔每等级的定义<br>
 */
public class AttackTowerLevel extends TowerLevel implements Cloneable {
	private static final long serialVersionUID = 272529770225177787L;

	public int baseShootInterval;// 攻击间隔

	public int atOneTimeAttackEnemyNum = 1;// 一次攻击的敌人数量

	public float baseAlertRange;
	
	public float absorbEnergySpeed;
	
	public BulletDefine bullet;
	
	public float[][] muzzlePosition;

	public boolean isSupportFixAttackDirection;// 主武器能否被固定方向

	public AttackTowerLevel() {
		super();
	}

	/**
	 * Parameters are not in field order, so callers must match this positional order;
	 * isSupportFixAttackDirection is not a parameter and stays false.
	 */
	public AttackTowerLevel(float absorbEnergySpeed, int atOneTimeAttackEnemyNum,
      float baseAlertRange, float baseRange, int baseShootInterval,
      int costMoney, BulletDefine bullet, int energyCapability, int sellMoney,
      TextureDefine texture, float upgradeTime, float[][] muzzlePosition) {
	  super();
	  this.absorbEnergySpeed = absorbEnergySpeed;
	  this.atOneTimeAttackEnemyNum = atOneTimeAttackEnemyNum;
	  this.baseAlertRange = baseAlertRange;
	  this.baseRange = baseRange;
	  this.baseShootInterval = baseShootInterval;
	  this.costMoney = costMoney;
	  this.bullet = bullet;
	  this.energyCapability = energyCapability;
	  this.sellMoney = sellMoney;
	  this.texture = texture;
	  this.upgradeTime = upgradeTime;
	  this.muzzlePosition = muzzlePosition;
  }

	@Override
	public Object clone() {
		// Delegates to TowerLevel's clone and declares no checked exception, so that clone cannot
		// throw CloneNotSupportedException either.
		return super.clone();
	}

	

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
  public int hashCode() {
	  final int prime = 31;
	  int result = super.hashCode();
	  // Floats hash by their bit pattern, so 0.0f and -0.0f give different values.
	  result = prime * result + Float.floatToIntBits(absorbEnergySpeed);
	  result = prime * result + atOneTimeAttackEnemyNum;
	  result = prime * result + Float.floatToIntBits(baseAlertRange);
	  result = prime * result + baseShootInterval;
	  result = prime * result + ((bullet == null) ? 0 : bullet.hashCode());
	  result = prime * result + (isSupportFixAttackDirection ? 1231 : 1237);
	  // Arrays.hashCode on a float[][] calls hashCode on each inner array, which is
	  // identity-based, so equal coordinates held in separate arrays hash differently.
	  result = prime * result + Arrays.hashCode(muzzlePosition);
	  return result;
  }

	
}
