package mobi.garrelio.avi.engine.map.data;

public class CannonBulletDefine extends BulletDefine{
    /**
     * Flight speed in grids per second.
     */
    public float baseVolecity;
}
