/*
 * Binds TowerDefine to VortexTowerLevel as its level type and adds no members.
 */
package mobi.garrelio.avi.engine.map.data;

public class VortexTowerDefine extends TowerDefine<VortexTowerLevel> {

}
