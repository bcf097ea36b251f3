/*
 * Builds and describes a map for a grid-based tower game. createSimpleMapDefine fills a
 * row-by-column grid whose open cells lie in a slanted band, then attaches a fixed texture list,
 * the five shared tower definitions, the shared example waves and starting values; the static
 * example map is built from it when the class loads. updateTowerName writes display names into the
 * shared TowerDefine constants and copies them by id into a map's own tower lists, while
 * setTowerId goes the other way, deriving ids from names. isCanUseGrid and isNeedDraw recompute
 * the same band bounds to classify a single cell.
 */
package mobi.garrelio.avi.engine.map.data;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.garrelio.avi.engine.DeviceInfo;

public class MapDefine {

    /**
     * Built during class initialisation with 14 rows and 21 columns; static initializers run in
     * textual order, so the static block further down sees example already assigned when it adds
     * the tips.
     */
    public static MapDefine example = createSimpleMapDefine(14,21);
    
    /**
     * Each call gets a fresh grid, texture list and towers list, but their entries are the shared
     * static definitions, so changing a texture or tower object through the result changes it for
     * every map built here.
     */
    public static MapDefine createSimpleMapDefine(int row,int col) {
	MapDefine _mapDefine = new MapDefine();
	GridDefine[][] grids = new GridDefine[row][col];
	// Rows are shifted by half a column each, so the open area forms a slanted band bordered by walls
	for (int i = 0; i < grids.length; i++) {
	    // Band bounds for row i: the left edge moves right by one on every odd row, and the right
	    // edge widens by one every two rows towards the last row. With 14 rows and 21 columns, row
	    // 1 gives startCol 1 and endCol 14, row 2 gives 1 and 14, and row 3 gives 2 and 15.
	    int startCol = i / 2 + i 
		    % 2;
	    int endCol = grids[0].length - 1 - (grids.length - i) / 2 ;
	    for (int j = 0; j < grids[i].length; j++) {
		// The first and last rows stay all wall even inside the band.
		if (j >= startCol && j <= endCol && i!=0 && i!=grids.length-1) {
		    // Even rows close their left end and odd rows their right end with a wall; && binds
		    // tighter than ||, so each side is one combined test. In the 14 by 21 example, row 1
		    // is open from column 1 to 13 and row 2 from column 2 to 14.
		    if(j==startCol && i %2==0 || j==endCol && i %2==1)
			grids[i][j] = GridDefine.wallgridDefine;
		    else
			grids[i][j] = GridDefine.spaceGridDefine;
		}
		else
		    grids[i][j] = GridDefine.wallgridDefine;
	    }
	}
	_mapDefine.grids = grids;
	_mapDefine.textures = new ArrayList<TextureDefine>();
	_mapDefine.textures.add(TextureDefine.cannonTowerTexture);
	_mapDefine.textures.add(TextureDefine.laserTowerTexture);
	_mapDefine.textures.add(TextureDefine.missileTowerTexture);
	_mapDefine.textures.add(TextureDefine.thumpTowerTexture);
	_mapDefine.textures.add(TextureDefine.arccoilTowerTexture);
	
	_mapDefine.textures.add(TextureDefine.cannonLevel1TowerTexture);
	_mapDefine.textures.add(TextureDefine.laserLevel1TowerTexture);
	_mapDefine.textures.add(TextureDefine.missileLevel1TowerTexture);
	_mapDefine.textures.add(TextureDefine.thumpLevel1TowerTexture);
	_mapDefine.textures.add(TextureDefine.arccoilLevel1TowerTexture);
	
	_mapDefine.textures.add(TextureDefine.cannonLevel2TowerTexture);
	_mapDefine.textures.add(TextureDefine.laserLevel2TowerTexture);
	_mapDefine.textures.add(TextureDefine.missileLevel2TowerTexture);
	_mapDefine.textures.add(TextureDefine.thumpLevel2TowerTexture);
	_mapDefine.textures.add(TextureDefine.arccoilLevel2TowerTexture);
	
	_mapDefine.textures.add(TextureDefine.cannonLevel3TowerTexture);
	_mapDefine.textures.add(TextureDefine.laserLevel3TowerTexture);
	_mapDefine.textures.add(TextureDefine.missileLevel3TowerTexture);
	_mapDefine.textures.add(TextureDefine.thumpLevel3TowerTexture);
	_mapDefine.textures.add(TextureDefine.arccoilLevel3TowerTexture);
	
	_mapDefine.textures.add(TextureDefine.cannonLevel4TowerTexture);
	_mapDefine.textures.add(TextureDefine.laserLevel4TowerTexture);
	_mapDefine.textures.add(TextureDefine.missileLevel4TowerTexture);
	_mapDefine.textures.add(TextureDefine.thumpLevel4TowerTexture);
	_mapDefine.textures.add(TextureDefine.arccoilLevel4TowerTexture);
	
	_mapDefine.textures.add(TextureDefine.cannonLevel5TowerTexture);
	_mapDefine.textures.add(TextureDefine.laserLevel5TowerTexture);
	_mapDefine.textures.add(TextureDefine.missileLevel5TowerTexture);
	_mapDefine.textures.add(TextureDefine.thumpLevel5TowerTexture);
	_mapDefine.textures.add(TextureDefine.arccoilLevel5TowerTexture);
	
	_mapDefine.textures.add(TextureDefine.cannonLevel6TowerTexture);
	_mapDefine.textures.add(TextureDefine.laserLevel6TowerTexture);
	_mapDefine.textures.add(TextureDefine.missileLevel6TowerTexture);
	_mapDefine.textures.add(TextureDefine.thumpLevel6TowerTexture);
	_mapDefine.textures.add(TextureDefine.arccoilLevel6TowerTexture);
	
	_mapDefine.textures.add(TextureDefine.cannonLevel7TowerTexture);
	_mapDefine.textures.add(TextureDefine.laserLevel7TowerTexture);
	_mapDefine.textures.add(TextureDefine.missileLevel7TowerTexture);
	_mapDefine.textures.add(TextureDefine.thumpLevel7TowerTexture);
	_mapDefine.textures.add(TextureDefine.arccoilLevel7TowerTexture);
	
	_mapDefine.textures.add(TextureDefine.missile1Texture);
	_mapDefine.textures.add(TextureDefine.missile2Texture);
	_mapDefine.textures.add(TextureDefine.missile3Texture);
	_mapDefine.textures.add(TextureDefine.missile4Texture);
	_mapDefine.textures.add(TextureDefine.cannon1Texture);
	_mapDefine.textures.add(TextureDefine.cannon2Texture);
	_mapDefine.textures.add(TextureDefine.cannon3Texture);
	_mapDefine.textures.add(TextureDefine.cannon4Texture);
	_mapDefine.textures.add(TextureDefine.laser1Texture);
	_mapDefine.textures.add(TextureDefine.laser2Texture);
	_mapDefine.textures.add(TextureDefine.laser3Texture);
	_mapDefine.textures.add(TextureDefine.laser4Texture);
	
	_mapDefine.textures.add(TextureDefine.enemyChomperTexture);
	_mapDefine.textures.add(TextureDefine.enemySpinnerTexture);
	_mapDefine.textures.add(TextureDefine.enemyWiggleTexture);
	_mapDefine.textures.add(TextureDefine.enemyStarTexture);
	_mapDefine.textures.add(TextureDefine.enemyCubicTexture);
	
	_mapDefine.textures.add(TextureDefine.spaceGridTexture);
	_mapDefine.textures.add(TextureDefine.entryGridTexture);
	_mapDefine.textures.add(TextureDefine.exitGridTexture);
	_mapDefine.textures.add(TextureDefine.doNotPutTowerGridTexture);
	_mapDefine.textures.add(TextureDefine.wallGridTexture);
	_mapDefine.textures.add(TextureDefine.increaseHpGridTexture);
	_mapDefine.textures.add(TextureDefine.increaseVelocityGridTexture);
	_mapDefine.textures.add(TextureDefine.decreaseDamageGridTexture);
	_mapDefine.textures.add(TextureDefine.increaseRangeGridTexture);
	_mapDefine.textures.add(TextureDefine.increaseVelocityActivityGridTexture);
	_mapDefine.textures.add(TextureDefine.increaseHpActivityGridTexture);
	
	_mapDefine.textures.add(TextureDefine.exitUpGridTexture);
	_mapDefine.textures.add(TextureDefine.exitDownGridTexture);
	_mapDefine.textures.add(TextureDefine.exitRightGridTexture);
	_mapDefine.textures.add(TextureDefine.exitLeftGridTexture);
	
	_mapDefine.textures.add(TextureDefine.entryUpGridTexture);
	_mapDefine.textures.add(TextureDefine.entryDownGridTexture);
	_mapDefine.textures.add(TextureDefine.entryRightGridTexture);
	_mapDefine.textures.add(TextureDefine.entryLeftGridTexture);
	
	// With a null map only the shared TowerDefine names are set from the device language; this
	// runs before the towers list below is filled with those same shared objects, which therefore
	// carry the localized names.
	updateTowerName(null);
	
	_mapDefine.towers = new ArrayList<TowerDefine>();
	_mapDefine.towers.add(TowerDefine.blasterCannon);
	_mapDefine.towers.add(TowerDefine.laser);
	_mapDefine.towers.add(TowerDefine.missileBattery);
	_mapDefine.towers.add(TowerDefine.thumpTower);
	_mapDefine.towers.add(TowerDefine.taserArcCoil);
	
	_mapDefine.waves = new ArrayList<WaveDefine>();
	// waves refers to the WaveDefine.example list object itself, not a copy, so edits to this
	// map's waves list change the shared one.
	_mapDefine.waves = WaveDefine.example;

	_mapDefine.baseLife = 10;
	_mapDefine.eachWaveWaitTime = 20;
	_mapDefine.money = 50;
	
	// Every cell of bridgeGrids starts as null; no per-cell Array is allocated here.
	_mapDefine.bridgeGrids = new Array[row][col];
	return _mapDefine;
    }
    
    /**
     * Uses DeviceInfo.language as the language code.
     */
    public static void updateTowerName(MapDefine _mapDefine) {
	updateTowerName(_mapDefine,DeviceInfo.language);
    }
    
    /**
     * lang must be non-null, since equalsIgnoreCase is called on it; any value other than zh, in
     * any letter case, gives the English names. For a non-null map, each entry in towers and
     * extraExistTowerOnMaps takes the name of the shared definition with the same id, first match
     * wins; entries with no matching id keep their name, and every id checked must be non-null.
     */
    public static void updateTowerName(MapDefine _mapDefine,String lang) {
	if (lang.equalsIgnoreCase("zh")) {
	    TowerDefine.blasterCannon.name = "炮塔";
	    TowerDefine.laser.name = "激光塔";
	    TowerDefine.missileBattery.name = "导弹塔";
	    TowerDefine.thumpTower.name = "冲击波塔";
	    TowerDefine.taserArcCoil.name = "减速塔";
	}
	else {
	    TowerDefine.blasterCannon.name = "Cannon Tower";
	    TowerDefine.laser.name = "Laser Tower";;
	    TowerDefine.missileBattery.name = "Missile Tower";
	    TowerDefine.thumpTower.name = "Shock-wave Tower";
	    TowerDefine.taserArcCoil.name = "Slow Tower";
	}
	
	// The five shared definitions, used only as the id lookup table for the map's own entries.
	List<TowerDefine> towers = new ArrayList<TowerDefine>();
	towers.add(TowerDefine.blasterCannon);
	towers.add(TowerDefine.laser);
	towers.add(TowerDefine.missileBattery);
	towers.add(TowerDefine.thumpTower);
	towers.add(TowerDefine.taserArcCoil);
	
	if (_mapDefine != null) {
	    List<TowerDefine> towerInMap = _mapDefine.towers;
	    if (towerInMap!=null) {
		for (TowerDefine towerInMap1 : towerInMap) {
		    for(TowerDefine tower1 : towers){
			if(towerInMap1.id.equals(tower1.id)){
			    towerInMap1.name = tower1.name;
			    break;
			}
		    }
		}
	    }
	    List<ExtraExistTowerOnMap> extraExistTowerOnMaps = _mapDefine.extraExistTowerOnMaps;
	    if(extraExistTowerOnMaps!=null) {
		for(ExtraExistTowerOnMap extraExistTowerOnMap : extraExistTowerOnMaps) {
		    for(TowerDefine tower1 : towers){
			if(extraExistTowerOnMap.towerDefine.id.equals(tower1.id)){
			    extraExistTowerOnMap.towerDefine.name = tower1.name;
			    break;
			}
		    }
		}
	    }
	}
    }

    /**
     * Indexed [row][column], as in createSimpleMapDefine and the cell checks below.
     */
    public GridDefine[][] grids;
    public int baseLife;
    public List<TextureDefine> textures;
    public List<TowerDefine> towers;
    public List<WaveDefine> waves;
    public float eachWaveWaitTime;
    public int money;
    public List<EntryExitPairDefine> entryExitPairs;
    /**
     * Defaults to hexagon; MapType supplies the neighbour offsets for the chosen shape.
     */
    public MapType mapType = MapType.hexagon;
    public List<ExtraExistTowerOnMap> extraExistTowerOnMaps;
    /**
     * Same shape as grids, with one list of GridDefine per cell.
     */
    public Array<GridDefine>[][] bridgeGrids;
    public List<String> tips;
    
    static {
	// example is already assigned at this point; its tips list gets a single empty-string entry.
	example.tips = new ArrayList<String>();
	example.tips.add("");
    }

    @Override
    public int hashCode() {
	// Combines baseLife, eachWaveWaitTime, entryExitPairs, grids, mapType, money, textures, towers
	// and waves; extraExistTowerOnMaps, bridgeGrids and tips do not affect it. Arrays.hashCode on
	// the outer grids array hashes each row array by identity, so two maps whose cells match but
	// whose rows are separate arrays usually hash differently.
	final int prime = 31;
	int result = 1;
	result = prime * result + baseLife;
	result = prime * result + Float.floatToIntBits(eachWaveWaitTime);
	result = prime * result + ((entryExitPairs == null) ? 0 : entryExitPairs.hashCode());
	result = prime * result + Arrays.hashCode(grids);
	result = prime * result + ((mapType == null) ? 0 : mapType.hashCode());
	result = prime * result + money;
	result = prime * result + ((textures == null) ? 0 : textures.hashCode());
	result = prime * result + ((towers == null) ? 0 : towers.hashCode());
	result = prime * result + ((waves == null) ? 0 : waves.hashCode());
	return result;
    }
    
    // -1: outside the map area, 1: first row, 2: last row, 3/4: left/right edge cell, 0: usable
    public int isCanUseGrid(int i,int j) {
	// Uses the same startCol and endCol formulas as createSimpleMapDefine, so for a grid it built
	// a cell gives 0 exactly when it was made a space cell; grids needs at least one row. Example
	// on 14 by 21: (2,1) is the left end of an even row and gives 3, (1,14) gives 4, and (2,0)
	// gives -1.
	GridDefine[][] grids = this.grids;
	int row = grids.length;
	int col = grids[0].length;
	int colsGap = i % 2;
	int startCol = i / 2 +colsGap;
	int endCol = col - 1 - (row - i) / 2 ;
	if(j>=startCol && j <= endCol){
	    if(i==0)
		return 1;
	    else if(i==grids.length-1)
		return 2;
	    else
		if(j==startCol && i %2==0)
		    return 3;
		else if(j==endCol && i %2==1 )
		    return 4;
		else
		    return 0;
	}
	else
	    return -1;
    }
    
    /**
     * Returns 0 for a cell to draw and -1 otherwise, using a band one cell wider than
     * isCanUseGrid's: odd rows also draw the column left of startCol and even rows the column
     * right of endCol, so each row shows a wall at both ends. On 14 by 21, row 1 draws columns 0
     * to 14 and row 2 columns 1 to 15.
     */
    public int isNeedDraw(int i,int j) {
	GridDefine[][] grids = this.grids;
	int row = grids.length;
	int col = grids[0].length;
	int colsGap = i % 2;
	int startCol = i / 2 +colsGap;
	int endCol = col - 1 - (row - i) / 2 ;
	if(!(j<startCol && i %2==0 || j<startCol-1 && i %2==1 || j>endCol && i %2==1 || j>endCol+1 && i %2==0 ))
	    return 0;
	else 
	    return -1;
    }
    
    /**
     * Reverse of updateTowerName: maps each tower's English name (any case) or exact Chinese name
     * to ids 1 to 5, the ids updateTowerName matches on; other names leave the id unchanged.
     * towers and every name must be non-null.
     */
    public void setTowerId(){
	for(TowerDefine tower : towers){
	    if(tower.name.equalsIgnoreCase("Cannon Tower") || tower.name.equals("炮塔"))
		tower.id="1";
	    else if(tower.name.equalsIgnoreCase("Laser Tower") || tower.name.equals("激光塔"))
		tower.id="2";
	    else if(tower.name.equalsIgnoreCase("Missile Tower") || tower.name.equals("导弹塔"))
		tower.id="3";
	    else if(tower.name.equalsIgnoreCase("Shock-wave Tower") || tower.name.equals("冲击波塔"))
		tower.id="4";
	    else if(tower.name.equalsIgnoreCase("Slow Tower") || tower.name.equals("减速塔"))
		tower.id="5";
	}
    }
}
