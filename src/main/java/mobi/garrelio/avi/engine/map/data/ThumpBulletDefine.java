package mobi.garrelio.avi.engine.map.data;

public class ThumpBulletDefine extends BulletDefine{
    /**
     * Seconds the ring takes to grow from initRadius to the tower's range.
     */
    public float duration;
    /**
     * Radii in grids.
     */
    public float initRadius;
    public float maxRadius;
    /**
     * Chance, 0 to 100, that a hit enemy is stunned for stunTime seconds.
     */
    public int stunPercentage;
    public float stunTime;
}
