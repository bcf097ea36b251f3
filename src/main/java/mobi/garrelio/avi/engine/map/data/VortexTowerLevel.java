/*
 * Extends the tower level stats with absorbRange and gravitation. The full constructor fills every
 * inherited field plus both new ones, and hashCode folds the two extra floats into the base hash.
 */
package mobi.garrelio.avi.engine.map.data;

public class VortexTowerLevel extends TowerLevel {


	public float absorbRange;
	public float gravitation;
	

	public VortexTowerLevel() {
	}

	/**
	 * The parameter order differs from the field order. Mixing up the adjacent float or int
	 * arguments compiles silently, so callers must follow these positions exactly.
	 */
	public VortexTowerLevel(float baseRange, float absorbRange,
			int energyCapability, int sellMoney, TextureDefine texture,
			int costMoney, float upgradeTime, float gravitation) {
		super();
		this.baseRange = baseRange;
		this.absorbRange = absorbRange;
		this.energyCapability = energyCapability;
		this.sellMoney = sellMoney;
		this.texture = texture;
		this.costMoney = costMoney;
		this.upgradeTime = upgradeTime;
		this.gravitation = gravitation;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Float.floatToIntBits(absorbRange);
		result = prime * result + Float.floatToIntBits(gravitation);
		return result;
	}
	
}
