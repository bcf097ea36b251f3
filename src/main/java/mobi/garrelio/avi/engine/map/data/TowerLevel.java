/*
 * Holds one tower level's stats (range, costs, energy, sell value, texture, upgrade time), which
 * can be cloned and hashed over all six fields.
 */
package mobi.garrelio.avi.engine.map.data;

import java.io.Serializable;

public class TowerLevel implements Serializable, Cloneable {


	public float baseRange;
	
	public int costMoney;
	
	public int energyCapability;
	
	public int sellMoney;
		
	public TextureDefine texture;
	
	public float upgradeTime;

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(baseRange);
		result = prime * result + costMoney;
		result = prime * result + energyCapability;
		result = prime * result + sellMoney;
		result = prime * result + ((texture == null) ? 0 : texture.hashCode());
		result = prime * result + Float.floatToIntBits(upgradeTime);
		return result;
	}
	
	
	
}
