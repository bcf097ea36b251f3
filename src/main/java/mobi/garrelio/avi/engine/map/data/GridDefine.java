/*
 * Describes each kind of cell a grid map can hold, and creates one shared, preconfigured instance
 * per kind when the class loads. Each instance holds public flags and numbers: whether enemies
 * pass, whether towers may be placed, per-cell effects on velocity, HP, damage and tower range, a
 * pass cost, textures, and color and offset data meant for the editor. The static block configures
 * each of the 24 instances once, during class initialization, reading textures from TextureDefine,
 * which triggers that class's initialization first. clone gives a shallow per-cell copy, and
 * hashCode mixes most of the descriptive fields.
 */
package mobi.garrelio.avi.engine.map.data;

import java.util.Arrays;

/**
 * user can define grid on gridMap. Also these grid can effect game logic
 * Grid's function: 
 * 1/ block or allow enemies to pass
 * 2/ forbid placing towers
 * 3/ booster tower (increase tower range)
 * 4/ booster enemy (increase velocity, increase HP)
 * 5/ decrease damage
 * 6/ any way doors and bridges
 */
public class GridDefine implements Cloneable{

    //grid define singleton, re-used
    public static GridDefine wallgridDefine = new GridDefine();
    /**
     * These instances are public, static and shared by reference, so writing a field on one
     * changes it everywhere that instance is held; clone one first to get a copy whose scalar
     * fields can change independently.
     */
    public static GridDefine spaceGridDefine = new GridDefine();
    public static GridDefine entryGridDefine = new GridDefine();
    public static GridDefine dontPutTowerDefine = new GridDefine();
    public static GridDefine exitGridDefine = new GridDefine();
    public static GridDefine entryLeftGridDefine = new GridDefine();
    public static GridDefine exitLeftGridDefine = new GridDefine();
    public static GridDefine entryRightGridDefine = new GridDefine();
    public static GridDefine exitRightGridDefine = new GridDefine();
    public static GridDefine entryUpGridDefine = new GridDefine();
    public static GridDefine exitUpGridDefine = new GridDefine();
    public static GridDefine entryDownGridDefine = new GridDefine();
    public static GridDefine exitDownGridDefine = new GridDefine();
    public static GridDefine increaseVolocityDefine = new GridDefine();
    public static GridDefine increaseHpDefine = new GridDefine();
    public static GridDefine decreaseDamageDefine = new GridDefine();
    public static GridDefine increaseTowerRangeDefine = new GridDefine();
    
    /**
     * Door defines differ only in texture and anyWayDoorGroupId. The unsuffixed one keeps group id
     * 0 from the int default, and the numbered ones get 1 to 5 to match their suffix.
     */
    public static GridDefine anyWayDoorDefine = new GridDefine();
    public static GridDefine anyWayDoorDefine1 = new GridDefine();
    public static GridDefine anyWayDoorDefine2 = new GridDefine();
    public static GridDefine anyWayDoorDefine3 = new GridDefine();
    public static GridDefine anyWayDoorDefine4 = new GridDefine();
    public static GridDefine anyWayDoorDefine5 = new GridDefine();
    
    /**
     * The static block sets only flags and the element for this define, so its name and texture
     * stay null, passCost keeps the default 100, and its bridge field stays false.
     */
    public static GridDefine bridgeGridDefine = new GridDefine();
    
    static{
        // The open cell: it is the only define with isFill false, and one of only two with
        // isPlaceTower true; its cost of 100 equals the field default.
        spaceGridDefine.isFill = false;
        spaceGridDefine.isPlaceTower = true;
        spaceGridDefine.isPass = true;
        spaceGridDefine.isDrawAboveEnemy = false;
        spaceGridDefine.isSupportActivityStatus = false;
        spaceGridDefine.gridElement = GridElement.SPACE;
        spaceGridDefine.name = "Space Grid";
        spaceGridDefine.passCost = 100f;
        spaceGridDefine.texture = TextureDefine.spaceGridTexture;
        
        wallgridDefine.isFill = true;
        wallgridDefine.isPlaceTower = false;
        wallgridDefine.isPass = false;
        wallgridDefine.isDrawAboveEnemy = false;
        wallgridDefine.isSupportActivityStatus = false;
        wallgridDefine.gridElement = GridElement.WALL;
        wallgridDefine.name = "Wall Grid";
        // 99999 is about a thousand times the 100 given to an open cell, and isPass is false as
        // well.
        wallgridDefine.passCost = 99999f;
        wallgridDefine.texture = TextureDefine.wallGridTexture;
        
        // This same array object is also assigned to bridgeGridDefine below, so changing an
        // element through either define changes the other's color too.
        float[] blueColor = new float[]{0, 0, 1, 0.75f};
        dontPutTowerDefine.initColor = blueColor;
        dontPutTowerDefine.isFill = true;
        dontPutTowerDefine.isPlaceTower = false;
        dontPutTowerDefine.isPass = true;
        dontPutTowerDefine.isDrawAboveEnemy = false;
        dontPutTowerDefine.isSupportActivityStatus = false;
        dontPutTowerDefine.gridElement = GridElement.OTHER;
        dontPutTowerDefine.name = "No Tower Grid";
        dontPutTowerDefine.passCost = 100f;
        dontPutTowerDefine.texture = TextureDefine.doNotPutTowerGridTexture;
        //entry and exit grids
        entryGridDefine.isFill = true;
        // Entry and exit cells let enemies pass but forbid towers; only gridElement (ENTRY or
        // EXIT) and the name separate the two.
        entryGridDefine.isPlaceTower = false;
        entryGridDefine.isPass = true;
        entryGridDefine.isDrawAboveEnemy = false;
        entryGridDefine.isSupportActivityStatus = false;
        entryGridDefine.gridElement = GridElement.ENTRY;
        entryGridDefine.name = "Entry Grid";
        entryGridDefine.passCost = 100f;
        entryGridDefine.texture = TextureDefine.entryGridTexture;
        
        exitGridDefine.isFill = true;
        exitGridDefine.isPlaceTower = false;
        exitGridDefine.isPass = true;
        exitGridDefine.isDrawAboveEnemy = false;
        exitGridDefine.isSupportActivityStatus = false;
        exitGridDefine.gridElement = GridElement.EXIT;
        exitGridDefine.name = "Exit Grid";
        // The int literal 100 widens to 100.0f, the same value the entry defines write as 100f.
        exitGridDefine.passCost = 100;
        exitGridDefine.texture = TextureDefine.exitGridTexture;
        
        // The left, right, up and down variants copy the flags, name, cost and element of the
        // plain entry or exit and change only the texture, so any check on gridElement or name
        // treats all of them alike.
        entryLeftGridDefine.isFill = true;
        entryLeftGridDefine.isPlaceTower = false;
        entryLeftGridDefine.isPass = true;
        entryLeftGridDefine.isDrawAboveEnemy = false;
        entryLeftGridDefine.isSupportActivityStatus = false;
        entryLeftGridDefine.gridElement = GridElement.ENTRY;
        entryLeftGridDefine.name = "Entry Grid";
        entryLeftGridDefine.passCost = 100f;
        entryLeftGridDefine.texture = TextureDefine.entryLeftGridTexture;
        
        exitLeftGridDefine.isFill = true;
        exitLeftGridDefine.isPlaceTower = false;
        exitLeftGridDefine.isPass = true;
        exitLeftGridDefine.isDrawAboveEnemy = false;
        exitLeftGridDefine.isSupportActivityStatus = false;
        exitLeftGridDefine.gridElement = GridElement.EXIT;
        exitLeftGridDefine.name = "Exit Grid";
        exitLeftGridDefine.passCost = 100;
        exitLeftGridDefine.texture = TextureDefine.exitLeftGridTexture;
        
        entryRightGridDefine.isFill = true;
        entryRightGridDefine.isPlaceTower = false;
        entryRightGridDefine.isPass = true;
        entryRightGridDefine.isDrawAboveEnemy = false;
        entryRightGridDefine.isSupportActivityStatus = false;
        entryRightGridDefine.gridElement = GridElement.ENTRY;
        entryRightGridDefine.name = "Entry Grid";
        entryRightGridDefine.passCost = 100f;
        entryRightGridDefine.texture = TextureDefine.entryRightGridTexture;
        
        exitRightGridDefine.isFill = true;
        exitRightGridDefine.isPlaceTower = false;
        exitRightGridDefine.isPass = true;
        exitRightGridDefine.isDrawAboveEnemy = false;
        exitRightGridDefine.isSupportActivityStatus = false;
        exitRightGridDefine.gridElement = GridElement.EXIT;
        exitRightGridDefine.name = "Exit Grid";
        exitRightGridDefine.passCost = 100;
        exitRightGridDefine.texture = TextureDefine.exitRightGridTexture;
     
        entryUpGridDefine.isFill = true;
        entryUpGridDefine.isPlaceTower = false;
        entryUpGridDefine.isPass = true;
        entryUpGridDefine.isDrawAboveEnemy = false;
        entryUpGridDefine.isSupportActivityStatus = false;
        entryUpGridDefine.gridElement = GridElement.ENTRY;
        entryUpGridDefine.name = "Entry Grid";
        entryUpGridDefine.passCost = 100f;
        entryUpGridDefine.texture = TextureDefine.entryUpGridTexture;
        
        exitUpGridDefine.isFill = true;
        exitUpGridDefine.isPlaceTower = false;
        exitUpGridDefine.isPass = true;
        exitUpGridDefine.isDrawAboveEnemy = false;
        exitUpGridDefine.isSupportActivityStatus = false;
        exitUpGridDefine.gridElement = GridElement.EXIT;
        exitUpGridDefine.name = "Exit Grid";
        exitUpGridDefine.passCost = 100;
        exitUpGridDefine.texture = TextureDefine.exitUpGridTexture;
        
        entryDownGridDefine.isFill = true;
        entryDownGridDefine.isPlaceTower = false;
        entryDownGridDefine.isPass = true;
        entryDownGridDefine.isDrawAboveEnemy = false;
        entryDownGridDefine.isSupportActivityStatus = false;
        entryDownGridDefine.gridElement = GridElement.ENTRY;
        entryDownGridDefine.name = "Entry Grid";
        entryDownGridDefine.passCost = 100f;
        entryDownGridDefine.texture = TextureDefine.entryDownGridTexture;
        
        exitDownGridDefine.isFill = true;
        exitDownGridDefine.isPlaceTower = false;
        exitDownGridDefine.isPass = true;
        exitDownGridDefine.isDrawAboveEnemy = false;
        exitDownGridDefine.isSupportActivityStatus = false;
        exitDownGridDefine.gridElement = GridElement.EXIT;
        exitDownGridDefine.name = "Exit Grid";
        exitDownGridDefine.passCost = 100f;
        exitDownGridDefine.texture = TextureDefine.exitDownGridTexture;
        
        increaseVolocityDefine.isFill = true;
        increaseVolocityDefine.isPlaceTower = false;
        increaseVolocityDefine.isPass = true;
        increaseVolocityDefine.isDrawAboveEnemy = false;
        // Velocity and HP cells are the only defines here with isSupportActivityStatus true, and
        // each pairs it with an activityTexture.
        increaseVolocityDefine.isSupportActivityStatus = true;
        increaseVolocityDefine.effectVelocity = 200;
        increaseVolocityDefine.gridElement = GridElement.OTHER;
        increaseVolocityDefine.name = "Velocity+ Grid";
        increaseVolocityDefine.texture = TextureDefine.increaseVelocityGridTexture;
        increaseVolocityDefine.activityTexture = TextureDefine.increaseVelocityActivityGridTexture;
        // 10 is one tenth of the 100 an open cell costs.
        increaseVolocityDefine.passCost = 10f;
        
        increaseHpDefine.isFill = true;
        increaseHpDefine.isPlaceTower = false;
        increaseHpDefine.isPass = true;
        increaseHpDefine.isDrawAboveEnemy = false;
        increaseHpDefine.isSupportActivityStatus = true;
        increaseHpDefine.effectHp = 50;
        increaseHpDefine.gridElement = GridElement.OTHER;
        increaseHpDefine.name = "HP+ Grid";
        increaseHpDefine.texture = TextureDefine.increaseHpGridTexture;
        increaseHpDefine.activityTexture = TextureDefine.increaseHpActivityGridTexture;
        // 0 is the lowest cost set here, shared only with the door defines.
        increaseHpDefine.passCost = 0;
        //normal grid
        decreaseDamageDefine.isFill = true;
        decreaseDamageDefine.isPlaceTower = false;
        decreaseDamageDefine.isPass = true;
        // The only define in the static block that is drawn above enemies.
        decreaseDamageDefine.isDrawAboveEnemy = true;
        decreaseDamageDefine.isSupportActivityStatus = false;
        decreaseDamageDefine.effectDemage = 50;
        decreaseDamageDefine.gridElement = GridElement.OTHER;
        decreaseDamageDefine.name = "Damage- Grid";
        decreaseDamageDefine.texture = TextureDefine.decreaseDamageGridTexture;
        decreaseDamageDefine.passCost = 50;
        //normal grid
        increaseTowerRangeDefine.isFill = true;
        // Besides the space cell, this is the only define that allows towers, so the range boost
        // applies to a cell a tower can stand on.
        increaseTowerRangeDefine.isPlaceTower = true;
        increaseTowerRangeDefine.isPass = true;
        increaseTowerRangeDefine.isDrawAboveEnemy = false;
        increaseTowerRangeDefine.isSupportActivityStatus = false;
        increaseTowerRangeDefine.effectTowerRange = 50;
        increaseTowerRangeDefine.gridElement = GridElement.OTHER;
        increaseTowerRangeDefine.texture = TextureDefine.increaseRangeGridTexture;
        increaseTowerRangeDefine.name = "Range+ Grid";
        increaseTowerRangeDefine.passCost = 100f;
        
        anyWayDoorDefine.isFill = true;
        anyWayDoorDefine.isPlaceTower = false;
        anyWayDoorDefine.isPass = true;
        anyWayDoorDefine.isDrawAboveEnemy = false;
        anyWayDoorDefine.isSupportActivityStatus = false;
        anyWayDoorDefine.gridElement = GridElement.OTHER;
        anyWayDoorDefine.texture = TextureDefine.anyWayDoor;
        anyWayDoorDefine.name = "Any way door";
        // Doors cost 0, like the HP cell.
        anyWayDoorDefine.passCost = 0;
        anyWayDoorDefine.isAnyWayDoor = true;
        
        anyWayDoorDefine1.isFill = true;
        anyWayDoorDefine1.isPlaceTower = false;
        anyWayDoorDefine1.isPass = true;
        anyWayDoorDefine1.isDrawAboveEnemy = false;
        anyWayDoorDefine1.isSupportActivityStatus = false;
        anyWayDoorDefine1.gridElement = GridElement.OTHER;
        anyWayDoorDefine1.texture = TextureDefine.anyWayDoor1;
        anyWayDoorDefine1.name = "Any way door";
        anyWayDoorDefine1.passCost = 0;
        anyWayDoorDefine1.anyWayDoorGroupId = 1;
        anyWayDoorDefine1.isAnyWayDoor = true;
        
        anyWayDoorDefine2.isFill = true;
        anyWayDoorDefine2.isPlaceTower = false;
        anyWayDoorDefine2.isPass = true;
        anyWayDoorDefine2.isDrawAboveEnemy = false;
        anyWayDoorDefine2.isSupportActivityStatus = false;
        anyWayDoorDefine2.gridElement = GridElement.OTHER;
        anyWayDoorDefine2.texture = TextureDefine.anyWayDoor2;
        anyWayDoorDefine2.name = "Any way door";
        anyWayDoorDefine2.passCost = 0;
        anyWayDoorDefine2.anyWayDoorGroupId = 2;
        anyWayDoorDefine2.isAnyWayDoor = true;
        
        anyWayDoorDefine3.isFill = true;
        anyWayDoorDefine3.isPlaceTower = false;
        anyWayDoorDefine3.isPass = true;
        anyWayDoorDefine3.isDrawAboveEnemy = false;
        anyWayDoorDefine3.isSupportActivityStatus = false;
        anyWayDoorDefine3.gridElement = GridElement.OTHER;
        anyWayDoorDefine3.texture = TextureDefine.anyWayDoor3;
        anyWayDoorDefine3.name = "Any way door";
        anyWayDoorDefine3.passCost = 0;
        anyWayDoorDefine3.anyWayDoorGroupId = 3;
        anyWayDoorDefine3.isAnyWayDoor = true;
        
        anyWayDoorDefine4.isFill = true;
        anyWayDoorDefine4.isPlaceTower = false;
        anyWayDoorDefine4.isPass = true;
        anyWayDoorDefine4.isDrawAboveEnemy = false;
        anyWayDoorDefine4.isSupportActivityStatus = false;
        anyWayDoorDefine4.gridElement = GridElement.OTHER;
        anyWayDoorDefine4.texture = TextureDefine.anyWayDoor4;
        anyWayDoorDefine4.name = "Any way door";
        anyWayDoorDefine4.passCost = 0;
        anyWayDoorDefine4.anyWayDoorGroupId = 4;
        anyWayDoorDefine4.isAnyWayDoor = true;
        
        anyWayDoorDefine5.isFill = true;
        anyWayDoorDefine5.isPlaceTower = false;
        anyWayDoorDefine5.isPass = true;
        anyWayDoorDefine5.isDrawAboveEnemy = false;
        anyWayDoorDefine5.isSupportActivityStatus = false;
        anyWayDoorDefine5.gridElement = GridElement.OTHER;
        anyWayDoorDefine5.texture = TextureDefine.anyWayDoor5;
        anyWayDoorDefine5.name = "Any way door";
        anyWayDoorDefine5.passCost = 0;
        anyWayDoorDefine5.anyWayDoorGroupId = 5;
        anyWayDoorDefine5.isAnyWayDoor = true;
        
        bridgeGridDefine.initColor = blueColor;
        bridgeGridDefine.isFill = true;
        bridgeGridDefine.isPlaceTower = false;
        bridgeGridDefine.isPass = true;
        bridgeGridDefine.isDrawAboveEnemy = false;
        bridgeGridDefine.isSupportActivityStatus = false;
        bridgeGridDefine.gridElement = GridElement.OTHER;
    }
    
    /**
     * Coarse class of a cell; each define that is not a wall, space, entry or exit uses OTHER,
     * including the boosters, doors, no-tower cell and bridge.
     */
    public enum GridElement{
        WALL,
        EXIT,
        ENTRY,
        SPACE,
        OTHER,
    }
    
    /**
     * true if enemies can pass over this grid.
     */
    public boolean isPass = true;
    
    /**
     * tower can place on grid or not 
     */
    public boolean isPlaceTower;
    
    /**
     * name of grid
     */
    public String name;
    
    /**
     * grid will effect to enemy that's staying on it.
     */
    public int effectVelocity = 0;
    
    /**
     * grid will effect to enemy that's staying on it.
     */
    public int effectHp = 0;
    
    /**
     * grid will effect to enemy that's staying on it.
     */
    public int effectDemage = 0;
    
    /**
     * boost tower range
     */
    public float effectTowerRange = 0;
    
    /**
     * cost for an enemy to run over this grid.
     */
    public float passCost = 100.0f;
    
    /**
     * Default false. If true: the grid has an activity texture.
     */
    public boolean isSupportActivityStatus;
    
    /**
     * Texture image to show on this grid cell. Optional
     */
    public TextureDefine texture;
    
    /**
     * Set true in the static block only on the six door defines.
     */
    public boolean isAnyWayDoor;
    
    public GridElement gridElement;
    
    /**
     * group id of any way door.
     */
    public int anyWayDoorGroupId;
    
    /**
     * If <a>isSupportActivityStatus</a>, this will is texture to show while activity.
     */
    public TextureDefine activityTexture;
    
    /**
     * Default false; decreaseDamageDefine is the only static define that sets it.
     */
    public boolean isDrawAboveEnemy;
    
    /**
     * fill this grid with its texture
     */
    public boolean isFill;
    
    /**
     * layer serial number of this grid
     */
    public int layerSerialNo;
    
    /**
     * <a>initColor</a> use only in creating map, <b>don't use for game play</b>.
     * color of grid in editor form.
     */
    public float[] initColor;
    
    /**
     * use in editor only: entry offsets.
     */
    public int[][] entryOffset;
    
    /**
     * use in editor only: exit offsets.
     */
    public int[][] exitOfffset;
    
    public boolean bridge;
    
    public int[] bridgeExit;
    
    public int[] bridgeEntry;

    /**
     * Stores the three arrays as given, without copying, so later changes to the caller's arrays
     * show through this define; all other fields keep their declared defaults, such as isPass true
     * and passCost 100.
     */
    public GridDefine(float[] initColor, int[][] entryOffset,
            int[][] exitOfffset) {
        super();
        this.initColor = initColor;
        this.entryOffset = entryOffset;
        this.exitOfffset = exitOfffset;
    }
    
    /**
     * Leaves every field at its declared default; the static block then overwrites fields one by
     * one.
     */
    public GridDefine() {
        super();
    }

    /**
     * Object.clone copies field values, so the copy shares initColor, the offset arrays and the
     * TextureDefine objects with the original, and only its scalar and reference fields can be
     * reassigned independently. The catch exists for the checked exception; because the class
     * implements Cloneable, super.clone does not throw it here.
     */
    @Override
    public Object clone(){
        Object gridDefine = null;
        try {
            gridDefine = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return gridDefine;
    }

    /**
     * Uses the usual 31-multiplier scheme: booleans add 1231 or 1237 (the values Boolean.hashCode
     * uses), floats add their bit pattern, and arrays use Arrays.hashCode. isAnyWayDoor,
     * anyWayDoorGroupId, layerSerialNo and the bridge fields are not mixed in, so two defines that
     * differ only there hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((activityTexture == null) ? 0 : activityTexture.hashCode());
        result = prime * result + effectDemage;
        result = prime * result + effectHp;
        // floatToIntBits maps every NaN to one value and keeps 0.0f and -0.0f distinct.
        result = prime * result + Float.floatToIntBits(effectTowerRange);
        result = prime * result + effectVelocity;
        // For these int[][] fields, Arrays.hashCode hashes each inner int[] by identity, so equal
        // offsets held in different inner arrays give different hashes.
        result = prime * result + Arrays.hashCode(entryOffset);
        result = prime * result + Arrays.hashCode(exitOfffset);
        result = prime * result
                + ((gridElement == null) ? 0 : gridElement.hashCode());
        // initColor is a flat float[], so it hashes by content: two separate arrays holding the
        // same four values give the same hash.
        result = prime * result + Arrays.hashCode(initColor);
        result = prime * result + (isDrawAboveEnemy ? 1231 : 1237);
        result = prime * result + (isFill ? 1231 : 1237);
        result = prime * result + (isPass ? 1231 : 1237);
        result = prime * result + (isPlaceTower ? 1231 : 1237);
        result = prime * result + (isSupportActivityStatus ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + Float.floatToIntBits(passCost);
        result = prime * result + ((texture == null) ? 0 : texture.hashCode());
        return result;
    }
}
