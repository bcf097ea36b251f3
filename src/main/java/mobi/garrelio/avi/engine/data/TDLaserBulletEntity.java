/*
 * A laser that lasts bulletDefine.duration seconds, fired from attackTowerEntity. Each frame it
 * picks a direction, either the tower's fixed angle or the vector toward the target. It then
 * collects every map enemy whose box straddles that line and deals damage pro-rated by the frame
 * time. Adding it to the map registers it on the tower, and removing it unregisters it and resets
 * its state. secondsElapsed is archived and resumed.
 */
package mobi.garrelio.avi.engine.data;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.LaserBulletDefine;
import mobi.garrelio.avi.ui.TDEnemyUI;
import mobi.garrelio.avi.ui.TDLaserBulletUI;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;

import org.anddev.andengine.util.MathUtils;

public class TDLaserBulletEntity extends TDBulletEntity<LaserBulletDefine, TDLaserBulletUI>
{
    /**
     * 激光已持续的时间
     */
    public float secondsElapsed;

    /**
     * Reused buffer: getLaserExtraEnemy clears and returns this same list, and removal clears it.
     */
    public List<TDEnemyEntity> enemiesT = new ArrayList<TDEnemyEntity>();

    public TDLaserBulletEntity()
    {
        super();
        // Stops TDEntity.onUpdate from copying the position from the UI.
        this.needSyncPosition = false;
    }

    public static boolean isCanShootEnemyWhenFixDirection(TDAttackTowerEntity attackTower, TDEnemyEntity enemy)
    {
        final float startX = attackTower.centerX;
        final float startY = attackTower.centerY;
        // Angle 0 gives velocity (0, -1500), toward negative y; angle 90 gives (1500, 0).
        final float angle = MathUtils.degToRad(attackTower.currentAngle - 90);
        final float velocityX = 1500 * com.badlogic.gdx.math.MathUtils.cos(angle);
        final float velocityY = 1500 * com.badlogic.gdx.math.MathUtils.sin(angle);

        return isHitAim(enemy, startX, startY, velocityX, velocityY);
    }

    /**
     * The first test rejects an enemy whose box center lies behind the start along either axis by
     * more than the tolerance. The second checks the four box corners against the infinite line.
     */
    public static boolean isHitAim(TDEnemyEntity enemy, float startX, float startY, float velocityX, float velocityY)
    {

        final TDEnemyUI enemyUI = enemy.enemyUI;
        boolean isHit = false;
        float x0 = enemyUI.getX();
        float y0 = enemyUI.getY();
        float w = enemyUI.getWidth();
        float h = enemyUI.getHeight();

        float differenceX = x0 - startX;
        float differenceY = y0 - startY;

        // With gridSize 40 this is -576. For velocity (0, -1500) an enemy is rejected once
        // (differenceY + h/2) > 0.384, so the 1500 length makes the tolerance tiny.
        float radius=- 0.36f * TDGameEngine.gridSize * TDGameEngine.gridSize;

        if (!(((differenceX + w/2) * velocityX < radius)
                || ((differenceY + h/2) * velocityY < radius)))
        {
            // 方向大致正确时，判断敌人四个角是否分布在攻击线两侧

            float x0Differ=x0 - startX;
            float y0Differ=y0 + h - startY;

            float x1Differ=x0 + w - startX;
            float y1Differ=y0 - startY;

            float x2Differ=x0 + w - startX;
            float y2Differ=y0 + h - startY;

            int areaA = 0;
            int areaB = 0;

            // Each value is the 2D cross product of a corner offset with the velocity; its sign
            // tells which side of the line that corner lies on. Zero is counted with areaB.
            float currentAreaD = differenceY * velocityX - velocityY * differenceX;
            float x0Area = y0Differ * velocityX - velocityY * x0Differ;
            float x1Area = y1Differ * velocityX - velocityY * x1Differ;
            float x2Area = y2Differ * velocityX - velocityY * x2Differ;

            if(currentAreaD > 0)
            {
                areaA++;
            }else
            {
                areaB++;
            }

            if(x0Area > 0)
            {
                areaA++;
            }else
            {
                areaB++;
            }

            if(x1Area > 0)
            {
                areaA++;
            }else
            {
                areaB++;
            }

            if(x2Area > 0)
            {
                areaA++;
            }else
            {
                areaB++;
            }


            // A hit needs at least one corner on each side; a box wholly on one side misses.
            isHit = (areaA > 0 && areaB > 0);
        }
        return isHit;
    }


    /**
     * True when both values have the same sign; zero counts as non-positive, so (0, 5) gives false
     * and (0, -5) gives true.
     */
    public static boolean isSameArea(float d0, float d1)
    {
        if (d0 > 0)
        {
            if (d1 < 0)
            {
                return false;
            }
        } else
        {
            if (d1 > 0)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addEntityToMap()
    {
        // The first add creates the UI; later re-adds rebuild only its shape.
        if(null == this.bulletUI)
            this.setUI(new TDLaserBulletUI(this));
        else
            this.bulletUI.setShape(AEUIFactory.createBulletUI(this));

        super.addEntityToMap();

        // Runs after super so the shape exists to rotate; the tower's back-reference is cleared in
        // removeEntityFromMap.
        this.bulletUI.shape.setRotation(this.attackTowerEntity.currentAngle);
        attackTowerEntity.followBulletAimToRotationtower = this;
    }

    @Override
    public Map<String, Object> archive()
    {
        final Map<String, Object> values = super.archive();
        // Stored as a boxed Float, which resumeInfo casts back.
        values.put("secondsElapsed", secondsElapsed);
        return values;
    }

    /**
     * 获取在攻击线上的所有敌人
     */
    public List<TDEnemyEntity> getLaserExtraEnemy(float startX, float startY)
    {
        List<TDEnemyEntity> result = null;

        final int length=TDGameEngine.map.enemyEntities.size;
        // Returns null when the map has no enemies, otherwise the shared enemiesT list.
        if (length!=0)
        {
            TDEnemyEntity target=this.targetEnemyEntity;
            result = this.enemiesT;
            final TDAttackTowerEntity attackTower = this.attackTowerEntity;
            result.clear();

            final float velocityX;
            final float velocityY;
            // For start (100,100) and target center (160,20), velocity is (60,-80), unnormalized,
            // which changes the tolerance test in isHitAim.
            if(attackTower.isFixAttackDirection || target==null)
            {
                final float angle = MathUtils.degToRad(attackTower.currentAngle - 90);
                velocityX = 1500 * com.badlogic.gdx.math.MathUtils.cos(angle);
                velocityY = 1500 * com.badlogic.gdx.math.MathUtils.sin(angle);
            } else
            {
                float targetX=target.centerX;
                float targetY=target.centerY;
                velocityX=targetX-startX;
                velocityY=targetY-startY;
            }

            TDEnemyEntity enemy;
            for (final Iterator<TDEnemyEntity> enemies = TDGameEngine.map.enemyEntities.iterator(); enemies
                    .hasNext();)
            {
                enemy = enemies.next();

                if (isHitAim(enemy, startX, startY, velocityX, velocityY))
                    result.add(enemy);

            }
        }
        return result;
    }

    @Override
    public void onUpdate(float elapsedSeconds)
    {
        super.onUpdate(elapsedSeconds);
        this.secondsElapsed += elapsedSeconds;
        final TDAttackTowerEntity attackTower = this.attackTowerEntity;
        // secondsElapsed is added before this check, and removal needs strictly more than
        // duration, so a frame that lands exactly on duration still deals damage.
        if (this.secondsElapsed > this.bulletDefine.duration || attackTower==null)
        {
            this.removeFromMap();
        } else
        {
            final float startX = attackTower.centerX;
            final float startY = attackTower.centerY;
            final TDLaserBulletUI bulletUI = this.bulletUI;
            // 自动瞄准
            if (!attackTower.isFixAttackDirection && targetEnemyEntity==null)
            {
                // A target is picked only when none is held; an existing one is kept.
                final Array<TDEnemyEntity> enemies = attackTower.getTargetEnemy(1);
                if (enemies!=null && enemies.size>0)
                {
                    TDEnemyEntity enemy=enemies.get(0);
                    this.targetEnemyEntity=enemy;
                }
            }
            // 按本帧时长分摊总伤害
            final float perBulletDamage = this.damage * elapsedSeconds / this.bulletDefine.duration;

            List<TDEnemyEntity> laserExtraEnemy = getLaserExtraEnemy(startX, startY);
            if (laserExtraEnemy != null)
            {
                TDEnemyEntity currentEnemy;
                final int size = laserExtraEnemy.size();
                for (int i=0;i<size;i++)
                {
                    currentEnemy = laserExtraEnemy.get(i);
                    if (currentEnemy.enemyDefine.isImmunityBullet(this.bulletDefine))
                        continue;
                    //  是否是目标敌人
                    if (targetEnemyEntity == currentEnemy)
                    {

                        // Only a true result for the target records its center as the last target
                        // position.
                        if

                                (currentEnemy.getDamage(perBulletDamage, false))
                        {
                            this.lastTargetEnemyCenterX = currentEnemy.centerX;
                            this.lastTargetEnemyCenterY = currentEnemy.centerY;
                        }
                    }else

                    {
                        // Other enemies on the line take the same damage; the result is ignored.
                        currentEnemy.getDamage(perBulletDamage, false);
                    }
                }

            }
        }
    }

    @Override
    public void removeEntityFromMap()
    {

        if (this.attackTowerEntity != null)
        {
            // Unlinks from the tower before the base removal.
            this.attackTowerEntity.followBulletAimToRotationtower = null;
        }
        super.removeEntityFromMap();
        // Resets the buffer and timer so a re-added instance starts fresh.
        this.enemiesT.clear();
        this.secondsElapsed = 0;
    }

    @Override
    public void resumeInfo(final Map<String, Object> values)
    {
        super.resumeInfo(values);
        // A missing key throws on unboxing.
        this.secondsElapsed = (Float) values.get("secondsElapsed");
    }

    @Override
    public void resumeRelationshipEntityInfo(Map<String, Object> values)
    {
        super.resumeRelationshipEntityInfo(values);
        // Re-adding attaches the laser to the restored tower and rotates its shape.
        // TDEntity.resumeRelationshipInfo then sets isExistMap.
        this.addEntityToMap();
    }

}
