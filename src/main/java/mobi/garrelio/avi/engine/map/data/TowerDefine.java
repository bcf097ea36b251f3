/*
 * Builds five static attack-tower definitions when the class loads. Each definition gets seven
 * levels, and each level comes from a per-type function that clones one shared base
 * AttackTowerLevel and that tower's bullet prototype from BulletDefine. The function then sets
 * per-level damage, range, textures and muzzle layout, and works out upgrade cost and sell price
 * from the base level's costMoney with one shared formula. The muzzle arrays must be filled before
 * the tower blocks run, because every level stores a reference to them. setBaseCostMoney and
 * setMaxTowerLevel return clones whose level lists are rebuilt from clones of the given levels.
 */
package mobi.garrelio.avi.engine.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tower定义
 * Tower is initially at level 1, content level 1 is tower's initial attribute.<br>
 * Explanation: After level 1 content initialized, it can be upgraded to level 2 or greater level. 
 */
public class TowerDefine<T extends TowerLevel> implements Serializable, Cloneable {
	private static final long serialVersionUID = -1082257614526359434L;

	/** Cannon Tower */
	public static AttackTowerDefine blasterCannon = new AttackTowerDefine();
	/** Laser Tower */
	public static AttackTowerDefine laser = new AttackTowerDefine();
	/** Missile Tower */
	public static AttackTowerDefine missileBattery = new AttackTowerDefine();
	/** Slow Tower */
	public static AttackTowerDefine taserArcCoil = new AttackTowerDefine();
	/** Shock-wave Tower */
	public static AttackTowerDefine thumpTower = new AttackTowerDefine();
	
	/**
	 * Muzzle layouts as pairs of fractions, one row per muzzle, with column 0 as x and column 1 as
	 * y. Every level that uses a layout stores this same array object, so changing an element here
	 * changes it for all those levels at once.
	 */
	private static float[][] oneMuzzle = new float[1][2];
	private static float[][] twoMuzzles = new float[2][2];
	private static float[][] threeMuzzles = new float[3][2];
	
	static {
		oneMuzzle[0][0] = 0.5f;		// x
		oneMuzzle[0][1] = 0.1f;		// y
		
		twoMuzzles[0][0] = 0.42f;		// muzzle 1, x
		twoMuzzles[0][1] = 0.1f;		// muzzle 1, y
		twoMuzzles[1][0] = 0.58f;		// muzzle 2, x
		twoMuzzles[1][1] = 0.1f;		// muzzle 2, y
		
		threeMuzzles[0][0] = 0.34f;		// muzzle 1, x
		threeMuzzles[0][1] = 0.1f;		// muzzle 1, y
		threeMuzzles[1][0] = 0.5f;		// muzzle 2, x
		threeMuzzles[1][1] = 0.1f;		// muzzle 2, y
		threeMuzzles[2][0] = 0.66f;		// muzzle 3, x
		threeMuzzles[2][1] = 0.1f;		// muzzle 3, y
		
		///////////////////////////////////////////////////////////
		//////////      Cannon Tower    				//////////
		///////////////////////////////////////////////////////////
		blasterCannon.name = "Cannon Tower";
		// The tower-wide texture; each level also sets its own texture in its increase function.
		blasterCannon.texture = TextureDefine.cannonTowerTexture;
		blasterCannon.isAbsorbEnergyFromBlackHole = true;
		blasterCannon.rotationTowerMode = 1;
		blasterCannon.towerLevel = new ArrayList<AttackTowerLevel>();
		blasterCannon.id = "1";

		// initialize parameter of cannon
		AttackTowerLevel cannon = new AttackTowerLevel(10, 1, 2.0f, 1.8f, 1000, 8, BulletDefine.cannon, 100, 4, TextureDefine.cannonTowerTexture, 3, null);
		
		// Level n is stored at list index n-1. setBaseCostMoney and setMaxTowerLevel read levels
		// by that index, so the list must stay in level order. Every call gets the untouched base
		// level, so all cost figures derive from the base costMoney, not from the previous level.
		for (int level = 1; level <= 7; level++) {
			AttackTowerLevel cannonTmp = increaseCannonTowerLevel(cannon, level);
			
			blasterCannon.towerLevel.add(cannonTmp);
		}
		
		///////////////////////////////////////////////////////////
		//////////    	    Laser Tower    			//////////
		///////////////////////////////////////////////////////////
		laser.name = "Laser Tower";
		laser.texture = TextureDefine.laserTowerTexture;
		laser.isAbsorbEnergyFromBlackHole = true;
		laser.rotationTowerMode = 1;
		// Only the laser definition sets fixDirectionTexture; the other four keep null.
		laser.fixDirectionTexture = TextureDefine.laserTowerFixDirectionTexture;
		laser.id = "2";
		laser.towerLevel = new ArrayList<AttackTowerLevel>();

		// initialize parameter of laser
		AttackTowerLevel laserLevel = new AttackTowerLevel(10, 1, 4.5f, 3f, 1700, 18, BulletDefine.laser, 100, 9, TextureDefine.laserTowerTexture, 5, null);
		// Set on the base only; increaseLaserTowerLevel overwrites it for levels 1 to 7, so levels
		// 1 and 2 still end up false.
		laserLevel.isSupportFixAttackDirection = true;
		for (int level = 1; level <= 7; level++) {
			AttackTowerLevel laserLevelTmp = increaseLaserTowerLevel(laserLevel, level);
			
			laser.towerLevel.add(laserLevelTmp);
		}
		
		///////////////////////////////////////////////////////////
		//////////    	   Missile Tower    			//////////
		///////////////////////////////////////////////////////////
		missileBattery.name = "Missile Tower";
		missileBattery.texture = TextureDefine.missileTowerTexture;
		missileBattery.isAbsorbEnergyFromBlackHole = true;
		missileBattery.rotationTowerMode = 1;
		// rotationAngleSpeed is set for the missile, shock-wave and slow towers; the cannon and
		// laser definitions keep the field default of 0f.
		missileBattery.rotationAngleSpeed = 20f;
		missileBattery.id = "3";
		missileBattery.towerLevel = new ArrayList<AttackTowerLevel>();

		// initialize parameter of missile
		AttackTowerLevel missile = new AttackTowerLevel(10, 1, 3.0f, 2.3f, 2800, 22, BulletDefine.missile, 100, 11, TextureDefine.missileTowerTexture, 2, null);

		for (int level = 1; level <= 7; level++) {
			AttackTowerLevel missileLevelTmp = increaseMissleTowerLevel(missile, level);
			
			missileBattery.towerLevel.add(missileLevelTmp);
		}
		
		///////////////////////////////////////////////////////////
		//////////    	   Shock-wave Tower    			//////////
		///////////////////////////////////////////////////////////
		thumpTower.name = "Shock-wave Tower";
		thumpTower.texture = TextureDefine.thumpTowerTexture;
		thumpTower.isAbsorbEnergyFromBlackHole = true;
		// The shock-wave and slow towers use rotationTowerMode 2, while the other three use 1.
		thumpTower.rotationTowerMode = 2;
		thumpTower.rotationAngleSpeed = 20f;
		thumpTower.id = "4";
		thumpTower.towerLevel = new ArrayList<AttackTowerLevel>();

		// initialize parameter of thump
		AttackTowerLevel shock = new AttackTowerLevel(10, 1, 1.5f, 1f, 1000, 11, BulletDefine.thump, 100, 6, TextureDefine.thumpTowerTexture, 2, null);

		for (int level = 1; level <= 7; level++) {
			AttackTowerLevel shockLevelTmp = increaseThumpTowerLevel(shock, level);
			
			thumpTower.towerLevel.add(shockLevelTmp);
		}
		
		///////////////////////////////////////////////////////////
		//////////    	   Slow Tower    			//////////
		///////////////////////////////////////////////////////////
		taserArcCoil.name = "Slow Tower";
		taserArcCoil.texture = TextureDefine.arccoilTowerTexture;
		taserArcCoil.isAbsorbEnergyFromBlackHole = true;
		taserArcCoil.rotationTowerMode = 2;
		taserArcCoil.rotationAngleSpeed = 20f;
		taserArcCoil.id = "5";
		taserArcCoil.towerLevel = new ArrayList<AttackTowerLevel>();

		// initialize parameter of arc coil
		AttackTowerLevel arcCoil = new AttackTowerLevel(10, 1, 3.0f, 2f, 2000, 15, BulletDefine.arcCoil, 100, 7, TextureDefine.arccoilTowerTexture, 2, null);
		for (int level = 1; level <= 7; level++) {
			// The slow tower's levels come from increaseShockTowerLevel; the shock-wave tower uses
			// increaseThumpTowerLevel.
			AttackTowerLevel shockLevelTmp = increaseShockTowerLevel(arcCoil, level);
			
			taserArcCoil.towerLevel.add(shockLevelTmp);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// code relates Cannon Tower 
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Function description: Based on the original level, increase cannon tower to target level.
	 * @param level Original level
	 * @param newLevel target level, can not be smaller than original level
	 * @return tower level after increasing level
	 */
	public static AttackTowerLevel increaseCannonTowerLevel(AttackTowerLevel level, int newLevel) {
		// Works on the objects returned by clone() for the base level and for the cannon bullet
		// prototype, and attaches that bullet to the returned level.
		AttackTowerLevel towerLevel1 = (AttackTowerLevel)level.clone();
		CannonBulletDefine bullet = (CannonBulletDefine)BulletDefine.cannon.clone();
		
		float v;
		// Set before the branches so that levels 1 to 6 share a 500 interval; only level 7
		// overrides it with 2000.
		towerLevel1.baseShootInterval = 500;
		// A newLevel outside 1..7 matches no branch, so range, muzzles, texture and damage stay as
		// the base level and bullet prototype hold them, while the cost block below still runs.
		if (newLevel == 1) {
			bullet.baseDamage = 10;
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.texture = TextureDefine.cannon1Texture;				
			
			towerLevel1.baseRange = 1.89f;
			towerLevel1.muzzlePosition = oneMuzzle;
			towerLevel1.texture = TextureDefine.cannonLevel1TowerTexture;
		} else if (newLevel == 2) {
			bullet.baseDamage = 15;
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.texture = TextureDefine.cannon1Texture;				
			
			towerLevel1.baseRange = 2.24f;
			towerLevel1.muzzlePosition = oneMuzzle;
			towerLevel1.texture = TextureDefine.cannonLevel2TowerTexture;
		} else if (newLevel == 3) {
			bullet.baseDamage = 10;
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.texture = TextureDefine.cannon2Texture;
			
			towerLevel1.baseRange = 2.44f;
			// Levels 3 and 4 fire from two muzzles and levels 5 and 6 from three, with a lower
			// damage per bullet at the level where the muzzle count rises.
			towerLevel1.muzzlePosition = twoMuzzles;
			towerLevel1.texture = TextureDefine.cannonLevel3TowerTexture;
		} else if (newLevel == 4) {
			bullet.baseDamage = 12.5f;
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.texture = TextureDefine.cannon2Texture;
			
			towerLevel1.baseRange = 2.64f;
			towerLevel1.muzzlePosition = twoMuzzles;
			towerLevel1.texture = TextureDefine.cannonLevel4TowerTexture;
		} else if (newLevel == 5) {
			bullet.baseDamage = 10.666667f;
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.texture = TextureDefine.cannon3Texture;
			
			towerLevel1.baseRange = 2.84f;
			towerLevel1.muzzlePosition = threeMuzzles;
			towerLevel1.texture = TextureDefine.cannonLevel5TowerTexture;
		} else if (newLevel == 6) {
			bullet.baseDamage = 16.666666f;
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.texture = TextureDefine.cannon3Texture;
			
			towerLevel1.baseRange = 3.04f;
			towerLevel1.muzzlePosition = threeMuzzles;
			towerLevel1.texture = TextureDefine.cannonLevel6TowerTexture;
		} else if (newLevel == 7) {
			// Level 7 switches to a different profile: one muzzle, 320 damage, bullet velocity 15,
			// range 4.5 and a 2000 interval.
			bullet.baseDamage = 320f;
			bullet.baseVolecity = 15f;
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.texture = TextureDefine.cannon4Texture;

			towerLevel1.baseRange = 4.5f;
			towerLevel1.baseShootInterval = 2000;
			towerLevel1.muzzlePosition = oneMuzzle;
			towerLevel1.texture = TextureDefine.cannonLevel7TowerTexture;
		}
		
		// Runs after the branches so that it uses the range chosen for this level; for level 1
		// that gives 1.5 * 1.89 = 2.835.
		towerLevel1.baseAlertRange = 1.5f*towerLevel1.baseRange;
		towerLevel1.bullet = bullet;
		
		if (newLevel > 1) {
			// Upgrade cost is half the base cost times the number of levels gained. For example,
			// with a base costMoney of 100 and newLevel 3, costMoney = floor(0.5 * 2 * 100) = 100.
			towerLevel1.costMoney = (int)Math.floor(0.5f*(newLevel-1)*level.costMoney);
			int tmp = level.costMoney;
			// tmp becomes the total spent to reach newLevel: the base cost plus every step cost.
			// With base 100 and newLevel 3 that is 100 + 50 + 100 = 250, so sellMoney = round(125)
			// = 125.
			for (int i = 2; i <= newLevel; i++) {
				tmp += (int)Math.floor(0.5f*(i-1)*level.costMoney);
			}
			v = 0.5f*tmp;
			towerLevel1.sellMoney = Math.round(v);
			// Level 1 skips this block and keeps the base level's costMoney, sellMoney and
			// upgradeTime; here upgradeTime counts upgrades made, e.g. 2 for level 3.
			towerLevel1.upgradeTime = newLevel - 1;
			
			return towerLevel1;
		}
		
		return towerLevel1;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// code relates Laser Tower
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static AttackTowerLevel increaseLaserTowerLevel(AttackTowerLevel level, int newLevel) {
		AttackTowerLevel towerLevel = (AttackTowerLevel)level.clone();
		// Same pattern as the cannon: the level clone and the laser bullet prototype clone are
		// edited and joined below.
		LaserBulletDefine bullet = (LaserBulletDefine)BulletDefine.laser.clone();
		
		if (newLevel == 1) {
			bullet.baseDamage = 40f;
			
			bullet.width = 0.3f;
			bullet.height = 15f;
			bullet.texture = TextureDefine.laser1Texture;

			towerLevel.baseRange = 2.61f;
			towerLevel.muzzlePosition = oneMuzzle;
			// Only levels 3 to 7 turn on the fixed attack direction, whatever the base level held.
			towerLevel.isSupportFixAttackDirection = false;
			towerLevel.texture = TextureDefine.laserLevel1TowerTexture;
		} else if (newLevel == 2) {
			bullet.baseDamage = 60f;
			
			bullet.width = 0.3f;
			bullet.height = 15f;
			bullet.texture = TextureDefine.laser1Texture;

			towerLevel.baseRange = 2.69f;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.isSupportFixAttackDirection = false;
			towerLevel.texture = TextureDefine.laserLevel2TowerTexture;
		} else if (newLevel == 3) {
			bullet.baseDamage = 80f;
			
			bullet.width = 0.3f;
			bullet.height = 15f;
			bullet.texture = TextureDefine.laser2Texture;

			towerLevel.baseRange = 2.79f;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.isSupportFixAttackDirection = true;
			towerLevel.texture = TextureDefine.laserLevel3TowerTexture;
		} else if (newLevel == 4) {
			bullet.baseDamage = 100f;
			
			bullet.width = 0.3f;
			bullet.height = 15f;
			bullet.texture = TextureDefine.laser2Texture;

			towerLevel.baseRange = 2.9f;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.isSupportFixAttackDirection = true;
			towerLevel.texture = TextureDefine.laserLevel4TowerTexture;
		} else if (newLevel == 5) {
			bullet.baseDamage = 130f;
			
			bullet.width = 0.3f;
			bullet.height = 15f;
			bullet.texture = TextureDefine.laser3Texture;

			towerLevel.baseRange = 3.03f;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.isSupportFixAttackDirection = true;
			towerLevel.texture = TextureDefine.laserLevel5TowerTexture;
		} else if (newLevel == 6) {
			bullet.baseDamage = 180f;
			
			bullet.width = 0.3f;
			bullet.height = 15f;
			bullet.texture = TextureDefine.laser3Texture;

			towerLevel.baseRange = 3.17f;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.isSupportFixAttackDirection = true;
			towerLevel.texture = TextureDefine.laserLevel6TowerTexture;
		} else if (newLevel == 7) {
			bullet.baseDamage = 240f;
			
			bullet.width = 0.3f;
			bullet.height = 15f;
			bullet.texture = TextureDefine.laser4Texture;

			towerLevel.baseRange = 4.5f;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.isSupportFixAttackDirection = true;
			towerLevel.texture = TextureDefine.laserLevel7TowerTexture;
		}
		
		// Applied to every level after the branches, so any shoot interval in the base level is
		// replaced with 2000 and every laser bullet gets duration 0.5.
		bullet.duration = 0.5f;
		towerLevel.bullet = bullet;
		towerLevel.baseAlertRange = 1.5f*towerLevel.baseRange;
		towerLevel.baseShootInterval = 2000;
		
		if (newLevel > 1) {
			// Same cost and sell formula as the cannon tower, applied to the laser's base
			// costMoney.
			towerLevel.costMoney = (int)Math.floor(0.5f*(newLevel-1)*level.costMoney);
			int tmp = level.costMoney;
			for (int i = 2; i <= newLevel; i++) {
				tmp += (int)Math.floor(0.5f*(i-1)*level.costMoney);
			}
			towerLevel.sellMoney = Math.round(0.5f*tmp);
			towerLevel.upgradeTime = newLevel - 1;
			
			return towerLevel;
		}
		
		return towerLevel;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// code relates Missile Tower
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static AttackTowerLevel increaseMissleTowerLevel(AttackTowerLevel level, int newLevel) {
		AttackTowerLevel towerLevel = (AttackTowerLevel)level.clone();
		// Same clone-and-edit pattern, using the missile bullet prototype.
		MissileBulletDefine bullet = (MissileBulletDefine)BulletDefine.missile.clone();
		
		float base;
		// Set for every level before the branches.
		bullet.minDamagePercentage = 0;
		if (newLevel == 1) {
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.baseVolecity = 2.2f;
			bullet.texture = TextureDefine.missile1Texture;
			bullet.baseDamage = 150;
			bullet.damageRange = 1f;
			bullet.isAutoFindNextAim = false;
			bullet.findNextAimTime = 0f;
			bullet.adjustAngleSpeed = 1.9098593f;		// Radian/second
			bullet.ingoreAngle = 0.1f*(float)Math.PI;			// Radian
			
			towerLevel.baseRange = 2.18f;
			towerLevel.baseShootInterval = 3000;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.texture = TextureDefine.missileLevel1TowerTexture;
		} else if (newLevel == 2) {
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.baseVolecity = 2.3f;
			bullet.texture = TextureDefine.missile1Texture;
			bullet.baseDamage = 170;
			bullet.damageRange = 1.2f;
			bullet.isAutoFindNextAim = false;
			bullet.findNextAimTime = 0f;
			bullet.adjustAngleSpeed = 1.9098593f;		// Radian/second
			bullet.ingoreAngle = 0.1f*(float)Math.PI;			// Radian
			
			towerLevel.baseRange = 2.26f;
			towerLevel.baseShootInterval = 2750;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.texture = TextureDefine.missileLevel2TowerTexture;
		} else if (newLevel == 3) {
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.baseVolecity = 2.4f;
			bullet.texture = TextureDefine.missile2Texture;
			bullet.baseDamage = 190;
			bullet.damageRange = 1.4f;
			// Automatic retargeting is off for levels 1 and 2 and on from level 3, with
			// findNextAimTime growing from 2.5 to 7.5.
			bullet.isAutoFindNextAim = true;
			bullet.findNextAimTime = 2.5f;
			bullet.adjustAngleSpeed = 1f*(float)Math.PI;		// Radian/second
			bullet.ingoreAngle = 0.1f*(float)Math.PI;			// Radian
			
			towerLevel.baseRange = 2.34f;
			towerLevel.baseShootInterval = 2500;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.texture = TextureDefine.missileLevel3TowerTexture;
		} else if (newLevel == 4) {
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.baseVolecity = 2.5f;
			bullet.texture = TextureDefine.missile2Texture;
			bullet.baseDamage = 210;
			bullet.damageRange = 1.6f;
			bullet.isAutoFindNextAim = true;
			bullet.findNextAimTime = 2.5f;
			bullet.adjustAngleSpeed = 1f*(float)Math.PI;		// Radian/second
			bullet.ingoreAngle = 0.1f*(float)Math.PI;			// Radian
			
			towerLevel.baseRange = 2.42f;
			towerLevel.baseShootInterval = 2250;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.texture = TextureDefine.missileLevel4TowerTexture;
		} else if (newLevel == 5) {
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.baseVolecity = 2.6f;
			bullet.texture = TextureDefine.missile3Texture;
			bullet.baseDamage = 230;
			bullet.damageRange = 1.8f;
			bullet.isAutoFindNextAim = true;
			bullet.findNextAimTime = 5.0f;
			bullet.adjustAngleSpeed = 3.7699113f;		// Radian/second
			bullet.ingoreAngle = 0.1f*(float)Math.PI;			// Radian
			
			towerLevel.baseRange = 2.5f;
			towerLevel.baseShootInterval = 2000;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.texture = TextureDefine.missileLevel5TowerTexture;
		} else if (newLevel == 6) {
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.baseVolecity = 2.7f;
			bullet.texture = TextureDefine.missile3Texture;
			bullet.baseDamage = 280;
			bullet.damageRange = 2f;
			bullet.findNextAimTime = 5.0f;
			bullet.isAutoFindNextAim = true;
			bullet.adjustAngleSpeed = 3.7699113f;		// Radian/second
			bullet.ingoreAngle = 0.1f*(float)Math.PI;			// Radian
			
			towerLevel.baseRange = 2.58f;
			towerLevel.baseShootInterval = 1750;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.texture = TextureDefine.missileLevel6TowerTexture;
		} else if (newLevel == 7) {
			bullet.width = 0.3f;
			bullet.height = 0.3f;
			bullet.baseVolecity = 2.4f;
			bullet.texture = TextureDefine.missile4Texture;
			bullet.baseDamage = 600;
			bullet.damageRange = 2.5f;
			bullet.isAutoFindNextAim = true;
			bullet.findNextAimTime = 7.5f;
			bullet.adjustAngleSpeed = 1.5f*(float)Math.PI;		// Radian/second
			bullet.ingoreAngle = 0.1f*(float)Math.PI;			// Radian
			
			towerLevel.baseRange = 3.7f;
			// Level 7 fires slowest, at 4000, against 3000 down to 1750 for levels 1 to 6, but it
			// has the largest damage (600) and damage range (2.5).
			towerLevel.baseShootInterval = 4000;
			towerLevel.muzzlePosition = oneMuzzle;
			towerLevel.texture = TextureDefine.missileLevel7TowerTexture;
		}
		
		// Runs after the branch, so the velocities above are not final. Level 3 ends at 2.4 + 0.2
		// = 2.6 and level 7 at 2.4 + 0.6 = 3.0; for an unmatched newLevel the bonus is added to
		// the prototype's own velocity.
		bullet.baseVolecity += (0.1f*(newLevel-1));
		towerLevel.bullet = bullet;
		towerLevel.baseAlertRange = 1.5f*towerLevel.baseRange;
		
		if (newLevel > 1) {
			// Same cost and sell formula as the other towers; a float temporary holds half the
			// total before rounding.
			towerLevel.costMoney = (int)Math.floor(0.5f*(newLevel-1)*level.costMoney);
			int tmp = level.costMoney;
			for (int i = 2; i <= newLevel; i++) {
				tmp += (int)Math.floor(0.5f*(i-1)*level.costMoney);
			}
			base = 0.5f*tmp;
			towerLevel.sellMoney = Math.round(base);
			towerLevel.upgradeTime = newLevel - 1;
			
			return towerLevel;
		}
		
		return towerLevel;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// code Relates Slow (arc coil) Tower 
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static AttackTowerLevel increaseShockTowerLevel(AttackTowerLevel level, int newLevel) {
		AttackTowerLevel towerLevel = (AttackTowerLevel)level.clone();
		// Same clone-and-edit pattern, using the arc coil bullet prototype.
		ArcCoilBulletDefine bullet = (ArcCoilBulletDefine)BulletDefine.arcCoil.clone();
		
		if (newLevel == 1) {
			towerLevel.baseRange = 1.89f;
			// The number of enemies hit per attack rises from 1 at levels 1 and 2 to 4 at level 7.
			towerLevel.atOneTimeAttackEnemyNum = 1;
			bullet.baseDamage = 20f;
			towerLevel.texture = TextureDefine.arccoilLevel1TowerTexture;
		} else if (newLevel == 2) {
			towerLevel.baseRange = 1.97f;
			towerLevel.atOneTimeAttackEnemyNum = 1;
			bullet.baseDamage = 30f;
			towerLevel.texture = TextureDefine.arccoilLevel2TowerTexture;
		} else if (newLevel == 3) {
			towerLevel.baseRange = 2.05f;
			towerLevel.atOneTimeAttackEnemyNum = 2;
			bullet.baseDamage = 30f;
			towerLevel.texture = TextureDefine.arccoilLevel3TowerTexture;
		} else if (newLevel == 4) {
			towerLevel.baseRange = 2.1f;
			towerLevel.atOneTimeAttackEnemyNum = 2;
			bullet.baseDamage = 40f;
			towerLevel.texture = TextureDefine.arccoilLevel4TowerTexture;
		} else if (newLevel == 5) {
			towerLevel.baseRange = 2.15f;
			towerLevel.atOneTimeAttackEnemyNum = 3;
			bullet.baseDamage = 40f;
			towerLevel.texture = TextureDefine.arccoilLevel5TowerTexture;
		} else if (newLevel == 6) {
			towerLevel.baseRange = 2.23f;
			towerLevel.atOneTimeAttackEnemyNum = 3;
			bullet.baseDamage = 50f;
			towerLevel.texture = TextureDefine.arccoilLevel6TowerTexture;
		} else if (newLevel == 7) {
			towerLevel.baseRange = 3.17f;
			towerLevel.atOneTimeAttackEnemyNum = 4;
			bullet.baseDamage = 55f;
			towerLevel.texture = TextureDefine.arccoilLevel7TowerTexture;
		}
		
		// Duration is the same for all levels and is set after the branch.
		bullet.duration = 0.5f;
		towerLevel.bullet = bullet;
		// shoot interval grows by 100 ms per level
		towerLevel.baseShootInterval = (newLevel - 1) * 100 + 1500;
		towerLevel.baseAlertRange = 1.5f*towerLevel.baseRange;
		
		if (newLevel > 1) {
			// Same cost and sell formula as the other towers.
			towerLevel.costMoney = (int)Math.floor(0.5f*(newLevel-1)*level.costMoney);
			int tmp = level.costMoney;
			for (int i = 2; i <= newLevel; i++) {
				tmp += (int)Math.floor(0.5f*(i-1)*level.costMoney);
			}
			towerLevel.sellMoney = Math.round(0.5f*tmp);
			towerLevel.upgradeTime = newLevel - 1;
			
			return towerLevel;
		}
		
		return towerLevel;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// code Relates Shock-wave Tower 
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static AttackTowerLevel increaseThumpTowerLevel(AttackTowerLevel level, int newLevel) {
		AttackTowerLevel towerLevel = (AttackTowerLevel)level.clone();
		ThumpBulletDefine bullet = (ThumpBulletDefine)BulletDefine.thump.clone();
		
		// These four bullet fields are identical for every level; only stunPercentage, damage and
		// texture change per level.
		bullet.duration = 0.5f;
		bullet.initRadius = 0f;
		bullet.maxRadius = 1.5f;
		bullet.stunTime = 1.5f;
		
		if (newLevel == 1) {
			bullet.stunPercentage = 2;
			bullet.baseDamage = 20f;
			towerLevel.texture = TextureDefine.thumpLevel1TowerTexture;
		} else if (newLevel == 2) {
			bullet.stunPercentage = 4;
			bullet.baseDamage = 30f;
			towerLevel.texture = TextureDefine.thumpLevel2TowerTexture;
		} else if (newLevel == 3) {
			bullet.stunPercentage = 6;
			bullet.baseDamage = 40f;
			towerLevel.texture = TextureDefine.thumpLevel3TowerTexture;
		} else if (newLevel == 4) {
			bullet.stunPercentage = 8;
			bullet.baseDamage = 50f;
			towerLevel.texture = TextureDefine.thumpLevel4TowerTexture;
		} else if (newLevel == 5) {
			bullet.stunPercentage = 10;
			bullet.baseDamage = 60f;
			towerLevel.texture = TextureDefine.thumpLevel5TowerTexture;
		} else if (newLevel == 6) {
			bullet.stunPercentage = 12;
			bullet.baseDamage = 100f;
			towerLevel.texture = TextureDefine.thumpLevel6TowerTexture;
		} else if (newLevel == 7) {
			bullet.stunPercentage = 15;
			bullet.baseDamage = 180f;
			towerLevel.texture = TextureDefine.thumpLevel7TowerTexture;
		}
		
		towerLevel.bullet = bullet;
		
		// Range, alert range (1.5 * 1.5 = 2.25) and interval are fixed for all shock-wave levels,
		// replacing whatever the base level held.
		towerLevel.baseShootInterval = 1500;
		towerLevel.baseRange = 1.5f;
		towerLevel.baseAlertRange = 1.5f*towerLevel.baseRange;
		
		if (newLevel > 1) {
			// Same cost and sell formula as the other towers.
			towerLevel.costMoney = (int)Math.floor(0.5f*(newLevel-1)*level.costMoney);
			int tmp = level.costMoney;
			for (int i = 2; i <= newLevel; i++) {
				tmp += (int)Math.floor(0.5f*(i-1)*level.costMoney);
			}
			towerLevel.sellMoney = Math.round(0.5f*tmp);
			towerLevel.upgradeTime = newLevel - 1;
			
			return towerLevel;
		}
		
		return towerLevel;
	}
	
	/**
	 * Function description: Set the cost of a single tower
	 * @param costMoney Cost of a single tower, also known as base cost 
	 * @param towerDefine definition of tower
	 * @return Definition of tower contains the base cost has been set
	 */
	public static AttackTowerDefine setBaseCostMoney(int costMoney, AttackTowerDefine towerDefine) {
		// Returns a clone with a newly built level list, so the list that towerDefine holds is not
		// changed by the repricing. An empty level list makes get(0) throw
		// IndexOutOfBoundsException.
		AttackTowerDefine twDefine = (AttackTowerDefine)towerDefine.clone();
		twDefine.towerLevel = new ArrayList<AttackTowerLevel>();
		
		float v;
		AttackTowerLevel td = (AttackTowerLevel)towerDefine.towerLevel.get(0).clone();
		td.costMoney = costMoney;
		// The sale price is 0.5 times the base cost
		v = 0.5f*costMoney;
		// Level 1 rounds down with floor, while the higher levels below round with Math.round.
		// With costMoney 75, level 1 sells for floor(37.5) = 37.
		td.sellMoney = (int)Math.floor(v);
		twDefine.towerLevel.add(td);
		// Repeats the per-level formula from the increase functions with the new base. With
		// costMoney 75, level 2 costs floor(37.5) = 37 and its total is 75 + 37 = 112, so it sells
		// for 56; level 3 costs 75, its total is 187, and it sells for round(93.5) = 94.
		for (int i = 2; i <= towerDefine.towerLevel.size(); i++) {
			td = (AttackTowerLevel)towerDefine.towerLevel.get(i - 1).clone();
			v = 0.5f*(i-1)*costMoney;
			td.costMoney = (int)Math.floor(v);
			int base = costMoney;
			for (int j = 2; j <= i; j++) {
				base += (int)Math.floor(0.5f*(j-1)*costMoney);
			}
			// sell price is half of total price
			v = 0.5f*base;
			td.sellMoney = Math.round(v);
			twDefine.towerLevel.add(td);
		}
		
		return twDefine;
	}
	
	/**
	 * Function description: To fix the levels of the tower, that is upgrade tower level
	 * @param maxLevel maximum level
	 * @param towerDefine Properties of tower
	 * @return Tower properties after setting max level
	 */
	public static AttackTowerDefine setMaxTowerLevel(int maxLevel, AttackTowerDefine towerDefine) {
		// Keeps the first maxLevel levels as clones, with their costs unchanged. A maxLevel of 0
		// or less gives an empty list, and a maxLevel larger than the list size makes get throw
		// IndexOutOfBoundsException.
		AttackTowerDefine twDefine = (AttackTowerDefine)towerDefine.clone();
		twDefine.towerLevel = new ArrayList<AttackTowerLevel>();
		
		for (int i = 1; i <= maxLevel; i++) {
			AttackTowerLevel td = (AttackTowerLevel)towerDefine.towerLevel.get(i - 1).clone();
			twDefine.towerLevel.add(td);
		}
		
		return twDefine;
	}
		
	/** Tower's name */
	public String name;
	/** ID */
	public String id;
	/** texture of tower */
	public TextureDefine texture;
	
	/** rotation mode of tower */
	public int rotationTowerMode;
	/** rotation angle speed of tower */
	public float rotationAngleSpeed;
	/** The texture of moving coordinate axis associated with fixed direction of tower */
	public TextureDefine fixDirectionTexture;
	
	/** Tower attribute for each level*/
	public List<T> towerLevel;

	/**
	 * super.clone() here is Object.clone, a field-by-field copy: the copy holds the same
	 * towerLevel list and texture references as the original. setBaseCostMoney and
	 * setMaxTowerLevel therefore assign a fresh list to their clones. The class implements
	 * Cloneable, so the catch is not expected to run; if it did, null would be returned.
	 */
	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return obj;
	}

	/**
	 * Combines five fields in the usual 31-multiplier pattern, with null fields counted as 0 and
	 * the float turned into its bit pattern. name and id play no part in the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((fixDirectionTexture == null) ? 0 : fixDirectionTexture.hashCode());
		result = prime * result + Float.floatToIntBits(rotationAngleSpeed);
		result = prime * result + rotationTowerMode;
		result = prime * result + ((texture == null) ? 0 : texture.hashCode());
		result = prime * result + ((towerLevel == null) ? 0 : towerLevel.hashCode());
		return result;
	}
}
