/*
 * Defines an attack tower: a TowerDefine whose levels are AttackTowerLevel, plus one black-hole
 * flag that is folded into the inherited hash.
 */
package mobi.garrelio.avi.engine.map.data;

/**
 * <b>功能：</b>攻击类塔定义<br>
 */
public class AttackTowerDefine extends TowerDefine<AttackTowerLevel> {
	// 是否可以吸收黑洞敌人的能量
	public boolean isAbsorbEnergyFromBlackHole;

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
  public int hashCode() {
	  final int prime = 31;
	  int result = super.hashCode();
	  // True and false hash as 1231 and 1237, the same values Boolean.hashCode uses.
	  result = prime * result + (isAbsorbEnergyFromBlackHole ? 1231 : 1237);
	  return result;
  }
	
}
