/*
 * Catalogs sprite cells as shared constants, each naming an asset key plus a row and column index.
 * The three-argument constructor stores those values and joins them into an id string. Every
 * constant points into one of five sheet keys ("tower", "oldtower", "bullet", "enemy", "grid",
 * "gridAboveEnemy", "bridge"), so sprites are found by position rather than by file. Instances are
 * Serializable, and hashCode mixes all four fields.
 */
package mobi.garrelio.avi.engine.map.data;

import java.io.Serializable;

/**
 * The constants are single shared instances, and their fields are public and mutable. A write to
 * one field changes that texture everywhere it is referenced.
 */
public class TextureDefine implements Serializable {

	/**
	 * A fixed serial id keeps stored instances readable after the class is recompiled. Changing it
	 * makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -3837150366271990327L;

	// tower level 0
	public static final TextureDefine cannonTowerTexture = new TextureDefine(
			"tower", 1, 0);
	/**
	 * In every tower group the row picks the tower kind (cannon 1, laser 2, missile 3, arccoil 4,
	 * thump 5) and the column is the level. For example, missileTowerTexture is row 3, column 0 of
	 * "tower". The declaration order does not follow row order.
	 */
	public static final TextureDefine missileTowerTexture = new TextureDefine(
			"tower", 3, 0);
	public static final TextureDefine laserTowerTexture = new TextureDefine(
			"tower", 2, 0);
	/**
	 * This is the only constant on the "oldtower" key, and no other level is defined for it.
	 */
	public static final TextureDefine laserTowerFixDirectionTexture = new TextureDefine(
			"oldtower", 0, 7);
	public static final TextureDefine thumpTowerTexture = new TextureDefine(
			"tower", 5, 0);
	public static final TextureDefine arccoilTowerTexture = new TextureDefine(
			"tower", 4, 0);

	// tower level 1
	public static final TextureDefine cannonLevel1TowerTexture = new TextureDefine(
			"tower", 1, 1);
	public static final TextureDefine missileLevel1TowerTexture = new TextureDefine(
			"tower", 3, 1);
	public static final TextureDefine laserLevel1TowerTexture = new TextureDefine(
			"tower", 2, 1);
	public static final TextureDefine thumpLevel1TowerTexture = new TextureDefine(
			"tower", 5, 1);
	public static final TextureDefine arccoilLevel1TowerTexture = new TextureDefine(
			"tower", 4, 1);

	// tower level 2
	public static final TextureDefine cannonLevel2TowerTexture = new TextureDefine(
			"tower", 1, 2);
	public static final TextureDefine missileLevel2TowerTexture = new TextureDefine(
			"tower", 3, 2);
	public static final TextureDefine laserLevel2TowerTexture = new TextureDefine(
			"tower", 2, 2);
	public static final TextureDefine thumpLevel2TowerTexture = new TextureDefine(
			"tower", 5, 2);
	public static final TextureDefine arccoilLevel2TowerTexture = new TextureDefine(
			"tower", 4, 2);

	// tower level 3
	public static final TextureDefine cannonLevel3TowerTexture = new TextureDefine(
			"tower", 1, 3);
	public static final TextureDefine missileLevel3TowerTexture = new TextureDefine(
			"tower", 3, 3);
	public static final TextureDefine laserLevel3TowerTexture = new TextureDefine(
			"tower", 2, 3);
	public static final TextureDefine thumpLevel3TowerTexture = new TextureDefine(
			"tower", 5, 3);
	public static final TextureDefine arccoilLevel3TowerTexture = new TextureDefine(
			"tower", 4, 3);
	// tower level 4
	public static final TextureDefine cannonLevel4TowerTexture = new TextureDefine(
			"tower", 1, 4);
	public static final TextureDefine missileLevel4TowerTexture = new TextureDefine(
			"tower", 3, 4);
	public static final TextureDefine laserLevel4TowerTexture = new TextureDefine(
			"tower", 2, 4);
	public static final TextureDefine thumpLevel4TowerTexture = new TextureDefine(
			"tower", 5, 4);
	public static final TextureDefine arccoilLevel4TowerTexture = new TextureDefine(
			"tower", 4, 4);
	
	// tower level 5
	public static final TextureDefine cannonLevel5TowerTexture = new TextureDefine(
			"tower", 1, 5);
	public static final TextureDefine missileLevel5TowerTexture = new TextureDefine(
			"tower", 3, 5);
	public static final TextureDefine laserLevel5TowerTexture = new TextureDefine(
			"tower", 2, 5);
	public static final TextureDefine thumpLevel5TowerTexture = new TextureDefine(
			"tower", 5, 5);
	public static final TextureDefine arccoilLevel5TowerTexture = new TextureDefine(
			"tower", 4, 5);
	
	// tower level 6
	public static final TextureDefine cannonLevel6TowerTexture = new TextureDefine(
			"tower", 1, 6);
	public static final TextureDefine missileLevel6TowerTexture = new TextureDefine(
			"tower", 3, 6);
	public static final TextureDefine laserLevel6TowerTexture = new TextureDefine(
			"tower", 2, 6);
	public static final TextureDefine thumpLevel6TowerTexture = new TextureDefine(
			"tower", 5, 6);
	public static final TextureDefine arccoilLevel6TowerTexture = new TextureDefine(
			"tower", 4, 6);
	
	// tower level 7
	public static final TextureDefine cannonLevel7TowerTexture = new TextureDefine(
			"tower", 1, 7);
	/**
	 * Level 7 is the highest column declared, so each of the five kinds has eight cells, at
	 * columns 0 through 7.
	 */
	public static final TextureDefine missileLevel7TowerTexture = new TextureDefine(
			"tower", 3, 7);
	public static final TextureDefine laserLevel7TowerTexture = new TextureDefine(
			"tower", 2, 7);
	public static final TextureDefine thumpLevel7TowerTexture = new TextureDefine(
			"tower", 5, 7);
	public static final TextureDefine arccoilLevel7TowerTexture = new TextureDefine(
			"tower", 4, 7);

	// tower bullet
	public static final TextureDefine cannon1Texture = new TextureDefine(
			"bullet", 0, 0);
	/**
	 * Bullet rows are cannon 0, missile 1 and laser 2, and the column is the tier. The digit in
	 * each name is one more than its column, so cannon2Texture is column 1.
	 */
	public static final TextureDefine cannon2Texture = new TextureDefine(
			"bullet", 0, 1);
	public static final TextureDefine cannon3Texture = new TextureDefine(
			"bullet", 0, 2);
	public static final TextureDefine cannon4Texture = new TextureDefine(
			"bullet", 0, 3);

	public static final TextureDefine missile1Texture = new TextureDefine(
			"bullet", 1, 0);
	public static final TextureDefine missile2Texture = new TextureDefine(
			"bullet", 1, 1);
	public static final TextureDefine missile3Texture = new TextureDefine(
			"bullet", 1, 2);
	public static final TextureDefine missile4Texture = new TextureDefine(
			"bullet", 1, 3);

	public static final TextureDefine laser1Texture = new TextureDefine(
			"bullet", 2, 0);
	public static final TextureDefine laser2Texture = new TextureDefine(
			"bullet", 2, 1);
	public static final TextureDefine laser3Texture = new TextureDefine(
			"bullet", 2, 2);
	public static final TextureDefine laser4Texture = new TextureDefine(
			"bullet", 2, 3);

	// enemies
	public static final TextureDefine enemyChomperTexture = new TextureDefine(
			"enemy", 2, 0);
	/**
	 * The ten enemy constants occupy ten distinct cells in rows 0–4 and columns 0–1. The five
	 * immunity variants take the cells after the five named enemies.
	 */
	public static final TextureDefine enemySpinnerTexture = new TextureDefine(
			"enemy", 0, 0);
	public static final TextureDefine enemyWiggleTexture = new TextureDefine(
			"enemy", 1, 0);
	public static final TextureDefine enemyStarTexture = new TextureDefine(
			"enemy", 0, 1);
	public static final TextureDefine enemyCubicTexture = new TextureDefine(
			"enemy", 1, 1);
	public static final TextureDefine enemyImmunityTexture1 = new TextureDefine(
			"enemy", 2, 1);
	public static final TextureDefine enemyImmunityTexture2 = new TextureDefine(
			"enemy", 3, 0);
	public static final TextureDefine enemyImmunityTexture3 = new TextureDefine(
			"enemy", 3, 1);
	public static final TextureDefine enemyImmunityTexture4 = new TextureDefine(
			"enemy", 4, 0);
	public static final TextureDefine enemyImmunityTexture5 = new TextureDefine(
			"enemy", 4, 1);

	// grid normal
	public static final TextureDefine spaceGridTexture = new TextureDefine(
			"grid", 0, 0);
	public static final TextureDefine wallGridTexture = new TextureDefine(
			"grid", 0, 1);
	/**
	 * The plain entry and exit cells sit beside their four directional variants. All grid
	 * constants use distinct cells, with columns only in the range 0–3.
	 */
	public static final TextureDefine entryGridTexture = new TextureDefine(
			"grid", 1, 2);
	public static final TextureDefine entryUpGridTexture = new TextureDefine(
			"grid", 0, 2);
	public static final TextureDefine entryDownGridTexture = new TextureDefine(
			"grid", 0, 3);
	public static final TextureDefine entryRightGridTexture = new TextureDefine(
			"grid", 1, 0);
	public static final TextureDefine entryLeftGridTexture = new TextureDefine(
			"grid", 1, 1);

	public static final TextureDefine exitGridTexture = new TextureDefine(
			"grid", 2, 3);
	public static final TextureDefine exitUpGridTexture = new TextureDefine(
			"grid", 1, 3);
	public static final TextureDefine exitDownGridTexture = new TextureDefine(
			"grid", 2, 0);
	public static final TextureDefine exitRightGridTexture = new TextureDefine(
			"grid", 2, 1);
	public static final TextureDefine exitLeftGridTexture = new TextureDefine(
			"grid", 2, 2);

	public static final TextureDefine doNotPutTowerGridTexture = new TextureDefine(
			"grid", 3, 0);

	public static final TextureDefine increaseVelocityGridTexture = new TextureDefine(
			"grid", 3, 2);
	public static final TextureDefine increaseHpGridTexture = new TextureDefine(
			"grid", 4, 0);

	/**
	 * Each activity variant has its own cell: velocity is (3,2) versus (3,1), and hp is (4,0)
	 * versus (3,3).
	 */
	public static final TextureDefine increaseVelocityActivityGridTexture = new TextureDefine(
			"grid", 3, 1);
	public static final TextureDefine increaseHpActivityGridTexture = new TextureDefine(
			"grid", 3, 3);

	/**
	 * This cell uses the separate "gridAboveEnemy" key. Its id, "gridAboveEnemy_0_0", therefore
	 * differs from spaceGridTexture's "grid_0_0" even though the row and column match.
	 */
	public static final TextureDefine decreaseDamageGridTexture = new TextureDefine(
			"gridAboveEnemy", 0, 0);

	public static final TextureDefine increaseRangeGridTexture = new TextureDefine(
			"grid", 4, 2);

	/**
	 * The six door cells run consecutively in row-major order from (4,3) to (6,0), wrapping to the
	 * next row after column 3.
	 */
	public static final TextureDefine anyWayDoor = new TextureDefine("grid", 4,
			3);
	public static final TextureDefine anyWayDoor1 = new TextureDefine("grid",
			5, 0);
	public static final TextureDefine anyWayDoor2 = new TextureDefine("grid",
			5, 1);
	public static final TextureDefine anyWayDoor3 = new TextureDefine("grid",
			5, 2);
	public static final TextureDefine anyWayDoor4 = new TextureDefine("grid",
			5, 3);
	public static final TextureDefine anyWayDoor5 = new TextureDefine("grid",
			6, 0);
	
	//Bridge
	public static final TextureDefine bridgeYellow1 = new TextureDefine(
			"bridge", 0, 0);
	/**
	 * Only two bridge cells are defined, on the diagonal at (0,0) and (1,1).
	 */
	public static final TextureDefine bridgeBlue2 = new TextureDefine("bridge",
			1, 1);

	public String assetPath;
	public int rowIndex;
	public int columnIndex;
	/**
	 * The id is computed only in the three-argument constructor. Later writes to the other fields
	 * do not update it.
	 */
	public String id;

	/**
	 * Leaves both strings null and both indices 0. Callers must set every field, including id, by
	 * hand.
	 */
	public TextureDefine() {
	}

	public TextureDefine(String assetPath, int rowIndex, int columnIndex) {
		this.assetPath = assetPath;
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
		// For example, ("tower", 2, 4) gives "tower_2_4".
		this.id = assetPath + "_" + rowIndex + "_" + columnIndex;
	}

	/**
	 * Uses the usual 31-multiplier fold, and a null string contributes 0. For constructor-built
	 * instances, id only repeats the other fields. It matters when id was set separately.
	 * TowerLevel's hash includes this value.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((assetPath == null) ? 0 : assetPath.hashCode());
		result = prime * result + columnIndex;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + rowIndex;
		return result;
	}
}
