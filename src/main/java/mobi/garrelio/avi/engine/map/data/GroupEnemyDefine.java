package mobi.garrelio.avi.engine.map.data;

/**
 * Group of enemies of one type, shown after <a>showDelay</a>.
 * <a>enemyNum</a> is number of enemies in this group.
 */
public class GroupEnemyDefine implements Cloneable{

    /**
     * number of enemies in this group
     */
    public int enemyNum;
    
    /**
     * show delay per enemy. interval between 2 enemies
     */
    public float showInterval;
    
    
    /**
     * enemy type
     */
    public EnemyDefine enemy;
    public EntryExitPairDefine entryExitPair;
    

    /**
     * this group enemy will show after <a>showDelay</a>.
     */
    public float showDelay;
    
    @Override
    public Object clone(){
        Object groupEnemyDefine = null;
        try {
            groupEnemyDefine = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return groupEnemyDefine;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((enemy == null) ? 0 : enemy.hashCode());
        result = prime * result + enemyNum;
        result = prime * result
                + ((entryExitPair == null) ? 0 : entryExitPair.hashCode());
        result = prime * result + Float.floatToIntBits(showDelay);
        result = prime * result + Float.floatToIntBits(showInterval);
        return result;
    }
}
