/*
 * Tracks an enemy's speed: a base speed scaled by terrain and by every arc-coil bullet currently
 * hitting the enemy gives a target speed, and the current speed moves toward that target over
 * time. The target is recomputed lazily, only after isNeedUpdateAimVelocity has been set by a
 * change to the terrain or bullet effects. archive stores the scalar state and stores bullets as
 * serial ids. resumeRelationshipInfo turns those ids back into bullets through EntityCache, so it
 * must run after the bullet cache is filled.
 */
package mobi.garrelio.avi.engine.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 敌人速度
 * 
 */
public class EnemyVelocity implements Archive {
    /**
     * 当前速度
     */
    public float currentVelocity;
    /**
     * 基础速度
     */
    public float baseVelocity;
    /**
     * 目标速度
     */
    public float aimVelocity;

    /**
     * 加速度
     */
    public float acceleration;

    /**
     * 速度影响数量 - 这里是电狗塔攻击的敌人
     */
    public ArrayList<TDArcCoilBulletEntity> bulletVelocityEffectList = new ArrayList<TDArcCoilBulletEntity>();

    /**
     * 地形速度影响修正 百分比
     */
    public float gridVelocityEffect;

    /**
     * 是否需要更新速度
     */
    public boolean isNeedUpdateAimVelocity;

    /**
     * 暂停
     */
    public boolean isPaused;

    @Override
    public Map<String, Object> archive() {
        // Bullets are saved only by serialId, and the key is written only when at least one is
        // present, which resumeRelationshipInfo handles with its null check. baseVelocity and
        // acceleration are not written here.
        ArrayList<TDArcCoilBulletEntity> bulletVelocityEffectList = this.bulletVelocityEffectList;
        int bulletEffectCount = bulletVelocityEffectList.size();
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("currentVelocity", currentVelocity);
        dataMap.put("aimVelocity", aimVelocity);
        dataMap.put("isNeedUpdateAimVelocity", isNeedUpdateAimVelocity);
        dataMap.put("gridVelocityEffect", gridVelocityEffect);
        dataMap.put("isPaused", isPaused);
        if (bulletEffectCount > 0) {
            List<Integer> bulletList = new ArrayList<Integer>();
            for (int i = 0; i < bulletEffectCount; i++) {
                bulletList.add(bulletVelocityEffectList.get(i).serialId);
            }
            dataMap.put("bulletVelocityEffectList", bulletList);
        }
        return dataMap;
    }

    /**
     * 请注意 百分比的算法 地形与子弹的效果相乘叠加, 最低为基础速度的 10%
     */
    public float getAimVelocity() {
        // Example: gridVelocityEffect -20 gives 0.8, and one bullet with damage 50 halves that to
        // 0.4, so baseVelocity 10 gives a target of 4. A second such bullet gives 0.2, and
        // stronger stacks stop at the 0.1 floor.
        if (isNeedUpdateAimVelocity) {
            isNeedUpdateAimVelocity = false;
            float velocityEffect = 1 + gridVelocityEffect / 100;
            int bulletEffectCount = bulletVelocityEffectList.size();
            ArrayList<TDArcCoilBulletEntity> bulletVelocityEffectList = this.bulletVelocityEffectList;
            for (int i = 0; i < bulletEffectCount; i++) {
                TDArcCoilBulletEntity entity = bulletVelocityEffectList.get(i);
                velocityEffect *= (1 - entity.damage / 100.0f);
            }
            if (velocityEffect < 0.1)
                velocityEffect = 0.1f;
            aimVelocity = baseVelocity * velocityEffect;
        }
        return aimVelocity;

    }

    public float getCurrentVelocity() {
        // The flag is read before getAimVelocity clears it, to tell whether this call recomputed
        // the target. A fresh target other than the base speed is applied at once, while a return
        // to base speed is left for update to ramp up gradually.
        boolean needUpdate = isNeedUpdateAimVelocity;
        float aimVelocity = getAimVelocity();
        if (needUpdate && aimVelocity != baseVelocity)
            currentVelocity = aimVelocity;
        return currentVelocity;
    }

    public void removeBulletVelocityEffect(TDArcCoilBulletEntity velocityEffect) {
        isNeedUpdateAimVelocity = bulletVelocityEffectList.remove(velocityEffect);
        // The target is always marked dirty, so the next read recomputes without this bullet.
        isNeedUpdateAimVelocity = true;
    }

    @Override
    public void resumeInfo(Map<String, Object> hashMap) {
        currentVelocity = (Float) hashMap.get("currentVelocity");
        aimVelocity = (Float) hashMap.get("aimVelocity");
        isNeedUpdateAimVelocity = (Boolean) hashMap.get("isNeedUpdateAimVelocity");
        gridVelocityEffect = (Float) hashMap.get("gridVelocityEffect");
        isPaused = (Boolean) hashMap.get("isPaused");
    }

    @Override
    public void resumeRelationshipInfo(Map<String, Object> hashMap) {
        List<Integer> bulletList = (List<Integer>) hashMap
                .get("bulletVelocityEffectList");
        if (bulletList != null) {
            int bulletEffectCount = bulletList.size();
            ArrayList<TDArcCoilBulletEntity> bulletVelocityEffectList = this.bulletVelocityEffectList;
            for (int i = 0; i < bulletEffectCount; i++) {
                // Ids whose bullet is not in the cache are skipped, so the slowdown from a bullet
                // that no longer exists is dropped.
                TDArcCoilBulletEntity bulletEntity = (TDArcCoilBulletEntity) EntityCache
                        .getBullet(bulletList.get(i));
                if (bulletEntity != null)
                    bulletVelocityEffectList.add(bulletEntity);
            }
        }
    }

    public void setBulletVelocityEffect(TDArcCoilBulletEntity velocityEffect) {
        bulletVelocityEffectList.add(velocityEffect);
        isNeedUpdateAimVelocity = true;
    }

    public void setGridVelocityEffect(int velocityEffect) {
        // Only a changed terrain percentage triggers a recompute of the target speed.
        if (gridVelocityEffect != velocityEffect) {
            isNeedUpdateAimVelocity = true;
            this.gridVelocityEffect = velocityEffect;
        }
    }

    /**
     * Moves toward the cached aimVelocity field without calling getAimVelocity, so a pending
     * recompute waits for the next getAimVelocity or getCurrentVelocity call.
     */
    public void update(float mSecondsElapsed) {
        float aimVelocity = this.aimVelocity;
        float currentVelocity = this.currentVelocity;
        if (currentVelocity != aimVelocity) {
            float acceleration = this.acceleration * mSecondsElapsed; // 加速度
            if (aimVelocity > currentVelocity) {
                currentVelocity += acceleration;
                if (currentVelocity > aimVelocity) {
                    currentVelocity = aimVelocity;
                }
            } else {
                // Slowing is four times faster than speeding up: with acceleration 2 and 0.5
                // seconds elapsed, speed rises by 1 or falls by 4, clamped at the target in both
                // directions.
                acceleration *= 4;
                currentVelocity -= acceleration;
                if (currentVelocity < aimVelocity) {
                    currentVelocity = aimVelocity;
                }
            }
            this.currentVelocity = currentVelocity;
        }
    }
}
