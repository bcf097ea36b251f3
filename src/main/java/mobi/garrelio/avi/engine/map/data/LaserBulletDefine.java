package mobi.garrelio.avi.engine.map.data;

public class LaserBulletDefine extends BulletDefine{
    /**
     * Seconds the beam lasts; its damage is spread over them.
     */
    public float duration;
}
