package mobi.garrelio.avi.engine.data;

/**
 * 地面敌人
 */
public class TDGroundEnemyEntity extends TDEnemyEntity
{
    /**
     * 通向出口的行进路线
     */
    public TDPath pathToExit;

}
