/*
 * Holds static snapshot copies of the map's enemy, bullet and tower lists and offers lookup by
 * serialId over those copies. synCache refreshes only the kinds whose NeedUpdate flag has been
 * raised. Lookups are linear scans that return null when nothing matches, and they reflect the
 * last sync rather than the live map. Code that resolves saved serial ids, such as
 * EnemyVelocity.resumeRelationshipInfo, depends on the matching snapshot having been synced first.
 */
package mobi.garrelio.avi.engine.data;

import com.badlogic.gdx.utils.Array;

import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * 实体的缓存 用于绘制效率的提高
 * 
 */
public class EntityCache {
    /**
     * 缓存敌人实体
     */
    public static Array<TDEnemyEntity> enemyEntities = new Array<TDEnemyEntity>();
    /**
     * 缓存子弹实体
     */
    public static Array<TDBulletEntity> bulletEntities = new Array<TDBulletEntity>();
    /**
     * 缓存炮塔实体
     */
    public static Array<TDTowerEntity> towerEntities = new Array<TDTowerEntity>();

    /**
     * Setting a flag requests a refresh of the matching snapshot, and synCache clears each flag
     * after copying.
     */
    public static boolean enemyNeedUpdate, towerNeedUpdate, bulletNeedUpdate;

    /**
     * 摧毁缓存
     */
    public static void clearCache() {
        // Only the snapshots are emptied; the flags keep their values, so a pending refresh still
        // happens on the next synCache.
        enemyEntities.clear();
        bulletEntities.clear();
        towerEntities.clear();
    }

    public static TDBulletEntity getBullet(int serialId) {
        Array<TDBulletEntity> bulletEntities = EntityCache.bulletEntities;
        for (int i = 0, size = bulletEntities.size; i < size; i++) {
            TDBulletEntity entity = bulletEntities.get(i);
            // The first match in list order is returned.
            if (entity.serialId == serialId)
                return entity;
        }
        return null;
    }

    public static TDEnemyEntity getEnemy(int serialId) {
        Array<TDEnemyEntity> enemyEntities = EntityCache.enemyEntities;
        for (int i = 0, size = enemyEntities.size; i < size; i++) {
            TDEnemyEntity entity = enemyEntities.get(i);
            if (entity.serialId == serialId)
                return entity;
        }
        return null;
    }

    public static TDTowerEntity getTower(int serialId) {
        Array<TDTowerEntity> towerEntities = EntityCache.towerEntities;
        for (int i = 0, size = towerEntities.size; i < size; i++) {
            TDTowerEntity entity = towerEntities.get(i);
            if (entity.serialId == serialId)
                return entity;
        }
        return null;
    }

    /**
     * 同步实体MAP
     */
    public static void synCache() {
        // Each snapshot is cleared and refilled wholesale from TDGameEngine.map rather than
        // patched.
        if (enemyNeedUpdate) {
            Array<TDEnemyEntity> enemyEntities = EntityCache.enemyEntities;
            enemyEntities.clear();
            enemyEntities.addAll(TDGameEngine.map.enemyEntities);
            enemyNeedUpdate = false;
        }
        if (towerNeedUpdate) {
            Array<TDTowerEntity> towerEntities = EntityCache.towerEntities;
            towerEntities.clear();
            towerEntities.addAll(TDGameEngine.map.towerEntities);
            towerNeedUpdate = false;
        }
        if (bulletNeedUpdate) {
            Array<TDBulletEntity> bulletEntities = EntityCache.bulletEntities;
            bulletEntities.clear();
            bulletEntities.addAll(TDGameEngine.map.bulletEntities);
            bulletNeedUpdate = false;
        }
    }

}
