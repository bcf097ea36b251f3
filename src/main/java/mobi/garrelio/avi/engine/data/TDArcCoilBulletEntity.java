/*
 * Arc-coil bullet that stays on one enemy for bulletDefine.duration seconds and slows it by
 * registering itself in that enemy's EnemyVelocity. When it has no target it takes one from its
 * tower. It unregisters the slowdown and removes itself once the tower is gone or the time runs
 * out. The elapsed time is saved, and a restore rebuilds the UI and map entry without registering
 * the slowdown again.
 */
package mobi.garrelio.avi.engine.data;

import com.badlogic.gdx.utils.Array;

import java.util.Map;

import mobi.garrelio.avi.engine.map.data.ArcCoilBulletDefine;
import mobi.garrelio.avi.ui.TDArcCoilBulletUI;
import mobi.garrelio.avi.ui.TDUI;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;

/**
 * 弧圈塔攻击实体
 * 
 */
public class TDArcCoilBulletEntity extends
        TDBulletEntity<ArcCoilBulletDefine, TDArcCoilBulletUI> {

    private float secondsElapsed;

    public TDArcCoilBulletEntity() {
        needSyncPosition = false;
    }

    @Override
    public void addEntityToMap() {
        // The UI object is created on the first add and reused with a new shape when the bullet is
        // added again.
        if (bulletUI == null)
            setUI(new TDArcCoilBulletUI(this));
        else
            bulletUI.setShape(AEUIFactory.createBulletUI(this));
        super.addEntityToMap();
        if (targetEnemyEntity != null) {
            targetEnemyEntity.velocity.setBulletVelocityEffect(this);
            bulletUI.updatePosition();
        } else {
            // Without a target there is nothing to slow, so the bullet leaves the map at once.
            removeFromMap();
        }
    }

    @Override
    public Map<String, Object> archive() {
        Map<String, Object> dataMap = super.archive();
        dataMap.put("secondsElapsed", secondsElapsed);
        TDUI ui = this.ui;
        return dataMap;
    }

    @Override
    public void onUpdate(float secondsElapsed) {
        super.onUpdate(secondsElapsed);
        if (attackTowerEntity == null) {
            if (targetEnemyEntity != null)
                targetEnemyEntity.velocity.removeBulletVelocityEffect(this);
            removeFromMap();
            return;
        }
        if (targetEnemyEntity == null) {
            // Only the tower's first target is taken, and the slowdown is registered on it at
            // once.
            Array<TDEnemyEntity> targetEnemyEntityList = attackTowerEntity
                    .getTargetEnemy(1);
            if (targetEnemyEntityList == null
                    || targetEnemyEntityList.size <= 0) {
                removeFromMap();
                return;
            }
            targetEnemyEntity = targetEnemyEntityList.get(0);
            targetEnemyEntity.velocity.setBulletVelocityEffect(this);
        }
        this.secondsElapsed += secondsElapsed;
        // Once the timer passes duration, the enemy's slowdown is removed before the bullet leaves
        // the map.
        if (this.secondsElapsed > bulletDefine.duration) {
            targetEnemyEntity.velocity.removeBulletVelocityEffect(this);
            removeFromMap();
        } else {
            bulletUI.updatePosition();
        }

    }

    @Override
    public void removeEntityFromMap() {
        super.removeEntityFromMap();
        // The timer is reset so a re-added bullet runs for the full duration.
        secondsElapsed = 0;
    }

    @Override
    public void resumeInfo(Map<String, Object> hashMap) {
        super.resumeInfo(hashMap);
        secondsElapsed = (Float) hashMap.get("secondsElapsed");
    }

    @Override
    public void resumeRelationshipEntityInfo(Map<String, Object> hashMap) {
        super.resumeRelationshipEntityInfo(hashMap);
        if (bulletUI == null)
            setUI(new TDArcCoilBulletUI(this));
        else
            bulletUI.setShape(AEUIFactory.createBulletUI(this));
        // Calls the base addEntityToMap directly, which skips this class's override, so
        // setBulletVelocityEffect is not called here. The enemy restores its bullet list from
        // saved ids in EnemyVelocity.resumeRelationshipInfo, and registering here as well would
        // add this bullet twice.
        super.addEntityToMap();
        if (targetEnemyEntity != null) {
            bulletUI.updatePosition();
        } else {
            removeFromMap();
        }
    }
}
