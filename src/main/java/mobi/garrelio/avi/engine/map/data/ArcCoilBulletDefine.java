package mobi.garrelio.avi.engine.map.data;

/**
 * baseDamage is the slow percentage.
 */
public class ArcCoilBulletDefine extends BulletDefine{
    /**
     * Seconds the slow lasts.
     */
    public float duration;
}
