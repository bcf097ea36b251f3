/*
 * Places one extra tower on the map, giving its grid row and column, its level and the TowerDefine
 * it is built from.
 */
package mobi.garrelio.avi.engine.map.data;

/**
 * <b>功能：</b>地图上额外存在的tower定义<br>
 */
public class ExtraExistTowerOnMap {
	public int row;
	
	public int column;
	
	public int level;
	
	public TowerDefine towerDefine;
	
	public ExtraExistTowerOnMap() {
		
	}
	
	public ExtraExistTowerOnMap(int row, int column, int level,
      TowerDefine towerDefine) {
	  super();
	  this.row = row;
	  this.column = column;
	  this.level = level;
	  this.towerDefine = towerDefine;
  }
	
}
