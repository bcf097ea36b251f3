/*
 * An attack tower that, on each update, finds enemies near it, turns its sprite toward a target
 * and fires bullets from its muzzles at a per-muzzle interval. shootEnemy drives this. It checks
 * whether the last enemy it attacked is still in range. calcDisctanceToAllEnemies refills
 * enemiesInAttackRange and closestEnemiesInAlertRange, getTargetEnemy picks targets by
 * attackStrategy, and attackEnemies with attackTargetUnit creates the bullets. The attackedEnemies
 * history feeds target choice, rotation and archiving. archive writes tower state with enemies
 * stored by serialId, and resumeInfo and resumeRelationshipEntityInfo rebuild it. Vortex links
 * raise connectVortexTowerNum, which isCanAbsorbEnergy needs above zero.
 */
package mobi.garrelio.avi.engine.data;

import android.util.FloatMath;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.data.playback.UserOperationRecordFactory;
import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.CannonBulletDefine;
import mobi.garrelio.avi.engine.map.data.LaserBulletDefine;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.resource.pool.SoundPool;
import mobi.garrelio.avi.engine.util.EntityFactory;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.TDAttackTowerUI;
import mobi.garrelio.avi.ui.TDUI;

public class TDAttackTowerEntity extends TDTowerEntity<AttackTowerDefine, TDAttackTowerUI>{

    /**
     * Stateless comparators shared by every tower, so a sort needs no new comparator object.
     */
    static SortByLeastHPEnemyOrder sortByLeastHPEnemyOrder = new SortByLeastHPEnemyOrder();
    static SortByCloestToExitOrder sortByCloestToExitOrder = new SortByCloestToExitOrder();
    /**
     * Game-seconds time of the last volley; a new volley fires only once gameSecondsElapsedTotal
     * minus this exceeds eachMuzzleShootInterval.
     */
    public float lastAttackTime;
    /**
     * Seconds between single-muzzle shots, set by setMuzzle from the level's millisecond interval
     * split across the muzzles.
     */
    public float eachMuzzleShootInterval;
    /**
     * Oldest first, so the last element is the most recent target; attackTargetUnit moves a
     * re-targeted enemy to the end instead of adding it twice.
     */
    public final Array<TDEnemyEntity> attackedEnemies = new Array<TDEnemyEntity>(); //攻击过的敌人，最多保留10个。
    //弹道数量
    public int muzzleNum = 1;
    //攻击范围内的敌人
    public Array<TDEnemyEntity> enemiesInAttackRange = new Array<TDEnemyEntity>();
    // 告警范围内（攻击范围外）离塔最近的敌人
    public TDEnemyEntity closestEnemiesInAlertRange;
    //本次需要攻击的敌人
    public Array<TDEnemyEntity> targetEnemies = new Array<TDEnemyEntity>();
    public Array<TDEnemyEntity> lastAttackEnemies = new Array<TDEnemyEntity>();

    /**
     * Incremented by linkVortexTower, decremented by removeLinkedVorterTower; isCanAbsorbEnergy
     * requires it to be above zero.
     */
    public int connectVortexTowerNum;

    //炮台朝向跟随其目标的子弹
    public TDBulletEntity followBulletAimToRotationtower;

    /**
     * Rotation in degrees last applied to towerUI; it is archived and re-applied to the UI on
     * restore.
     */
    public float currentAngle;
    //攻击时使用的策略
    public int attackStrategy;

    /**
     * Scratch x,y pair reused for every muzzle-offset transform, so a shot allocates no array.
     */
    float [] pVertiecs = new float[2];

    //当前发射的炮口序号
    public int attackSequence;

    /**
     * When true, rotateTower returns without turning, and a laser tower keeps only the enemies
     * TDLaserBulletEntity.isCanShootEnemyWhenFixDirection accepts.
     */
    public boolean isFixAttackDirection;

    //是否调整了角度，第一次不需要调整角度，直接朝着敌人的方向。
    public boolean isAdjustTowerDirection;

    /**
     * A UI is created only when none is set, so a repeat call keeps the existing one; setMuzzle
     * needs the current level, and the range lists are filled before the first update.
     */
    @Override
    public void addEntityToMap() {
        if(towerUI == null){
            setUI(new TDAttackTowerUI(this));
        }
        super.addEntityToMap();
        setMuzzle();
        calcDisctanceToAllEnemies();
    }
    /**
     * Example: a baseShootInterval of 1200 ms with 3 muzzle positions gives 0.4 s per shot and
     * muzzleNum 3; with no positions it gives 1.2 s and a single muzzle.
     */
    public void setMuzzle(){
        AttackTowerLevel attackTowerLevel = (AttackTowerLevel)towerLevel;
        float[][] muzzlePosition = attackTowerLevel.muzzlePosition;
        if(muzzlePosition == null){
            eachMuzzleShootInterval =   attackTowerLevel.baseShootInterval / 1000f;
            muzzleNum = 1;
        }else{
            int length = muzzlePosition.length;
            eachMuzzleShootInterval =  attackTowerLevel.baseShootInterval / length / 1000f;
            muzzleNum = length;
        }
    }

    /**
     * Each enemy first advances attackSequence, so consecutive bullets cycle the muzzles; with
     * muzzleNum 2 and sequence 1 the next shot uses muzzle 0. useEnergyAttack runs once per bullet
     * and sets energy to 0 whenever it returns true.
     */
    private void attackEnemies(Array<TDEnemyEntity> enemies) { //这里的enemies是现在需要攻击的敌人
        lastAttackTime = TDGameEngine.gameSecondsElapsedTotal;
        for (int i = enemies.size - 1; i >= 0; i--) {
            //每发射一次就递增炮口序列，如果到炮口数量，则将序列置回0（即从0开始）
            if (++attackSequence >= muzzleNum) {
                attackSequence = 0;
            }
            TDBulletEntity bulletEntity = attackTargetUnit(enemies.get(i), useEnergyAttack());
            bulletEntity.addToMap();
        }
    }

    /**
     * attackedEnemies is stored as a list of serialIds, and the key is omitted when the history is
     * empty; resumeRelationshipEntityInfo accepts the missing key.
     */
    @Override
    public Map<String, Object> archive() {
        Map<String, Object> info = super.archive();
        info.put("attackStrategy", attackStrategy);
        info.put("lastAttackTime", lastAttackTime);
        info.put("currentAngle", currentAngle);
        info.put("attackSequence", attackSequence);
        info.put("isFixAttackDirection", isFixAttackDirection);
        info.put("isAdjustTowerDirection", isAdjustTowerDirection);
        Array<TDEnemyEntity> attackedEnemies = this.attackedEnemies;
        List<Integer> attackedEnemiesInfo = new ArrayList<Integer>();
        if (attackedEnemies.size > 0) {
            for (int i = 0, size = attackedEnemies.size; i < size; i++) {
                TDEnemyEntity enemyEntity = attackedEnemies.get(i);
                attackedEnemiesInfo.add(enemyEntity.serialId);
            }
            info.put("attackedEnemies", attackedEnemiesInfo);
        }
        return info;
    }

    /**
     * Updates the target history, then works out the muzzle's scene position and returns a bullet
     * that is not yet on the map; attackEnemies adds it.
     */
    public TDBulletEntity attackTargetUnit(TDEnemyEntity enemyEntity,boolean isFullEnergy) { //某个敌人要被第attackSequence个炮口打
        final Array<TDEnemyEntity> attackedEnemies = this.attackedEnemies;
        int attackedEnemiesSize = attackedEnemies.size;
        if (attackedEnemiesSize == 0 || attackedEnemies.get(attackedEnemiesSize-1) != enemyEntity) { //如果需要攻击的敌人不是上一次攻击的敌人
            // removeValue compares by identity, so an enemy already in the history is moved to the
            // end rather than duplicated.
            attackedEnemies.removeValue(enemyEntity,true);
            attackedEnemies.add(enemyEntity);
            // The size can only reach 11 right after an add to a full list, so dropping index 0
            // discards the oldest entry and keeps 10.
            if (attackedEnemies.size == 11) {
                attackedEnemies.removeIndex(0);
            }
        }
        //通过攻击序列找到发射的位置
        AttackTowerLevel attackTowerLevel = (AttackTowerLevel) this.towerLevel;
        float startX = 0;
        float startY = 0;

        if(attackTowerLevel.muzzlePosition == null){
            startX = centerX;
            startY = centerY;
        }else{
            TDUI baseUI = this.ui;
            // Muzzle positions are fractions of the UI size; for an 80x80 UI, (0.25, 0.75) becomes
            // the offset (20, 60) before rotation.
            float [] muzzlePosition = attackTowerLevel.muzzlePosition[attackSequence];
            pVertiecs[0] = baseUI.getWidth() * muzzlePosition[0];
            pVertiecs[1] = baseUI.getHeight() * muzzlePosition[1];
            //激光不做炮台旋转的坐标变换
            if(!(attackTowerLevel.bullet instanceof LaserBulletDefine)){
                // Rotates the offset with the tower's transformation so the bullet leaves from the
                // muzzle on the turned sprite.
                towerUI.getCustomizeSceneToLocalTransformation().transform(pVertiecs);
            }
            startX = baseUI.getX() + pVertiecs[0];
            startY = baseUI.getY() + pVertiecs[1];
        }

        if(attackTowerLevel.bullet instanceof LaserBulletDefine){
            SoundPool.playLaserSound();
        }
        if(attackTowerLevel.bullet instanceof MissileBulletDefine){
            SoundPool.playMissileLaunchSound();
        }
        if(attackTowerLevel.bullet instanceof CannonBulletDefine){
            SoundPool.playCannonShootSound();
        }
        TDBulletEntity bulletEntity = EntityFactory.createBullet(attackTowerLevel.bullet,gridI,gridJ,startX,startY,enemyEntity,isFullEnergy,this, null);
        return bulletEntity;
    }

    /**
     * Single pass over all map enemies that skips any enemy immune to this level's bullet. For
     * example, with range 100 and alert 150, an enemy at 80 goes into the attack list, enemies at
     * 120 and 140 leave the one at 120 as the closest alert enemy, and one at 160 is ignored.
     * 99999 only serves as the starting minimum.
     */
    public void calcDisctanceToAllEnemies() {

        enemiesInAttackRange.clear();
        closestEnemiesInAlertRange = null;

        float distanceClosest = 99999;
        float distance;
        float dx;
        float dy;
        TDEnemyEntity enemy;
        final float alertDistance = getAlertRange();
        final float range = getRange(false);
        Array<TDEnemyEntity> enemyEntities = TDGameEngine.map.enemyEntities;
        Object[] enemyItems = enemyEntities.items;
        for (int i = 0, size = enemyEntities.size; i < size; i++) {
            enemy = (TDEnemyEntity) enemyItems[i];
            //是否免疫这个炮弹的伤害
            if(enemy.enemyDefine.isImmunityBullet(((AttackTowerLevel) towerLevel).bullet)){
                continue;
            }
            dx = centerX - enemy.centerX;
            dy = centerY - enemy.centerY;
            distance = FloatMath.sqrt(dx * dx + dy * dy);
            // Because the alert test comes first, a range larger than the alert range would still
            // drop enemies beyond the alert distance.
            if (distance > alertDistance) {
                continue;
            } else if (distance <= range) {
                enemiesInAttackRange.add(enemy);
            } else if (distance < distanceClosest) {
                closestEnemiesInAlertRange = enemy;
                distanceClosest = distance;
            }
        }

    }

    /**
     * Base alert range in grid cells scaled by the bonus and the cell size; for example 2 × (1 +
     * 0.5) × 40 = 120 pixels.
     */
    public float getAlertRange(){
        //告警范围
        float alertRange = ((AttackTowerLevel) towerLevel).baseAlertRange* (1 + extraRange)* TDMapEngine.gridSize;
        return alertRange;
    }

    public TDEnemyEntity getCloestEnemyInAlertRange() {
        return closestEnemiesInAlertRange;
    }

    /**
     * Returns null when nothing is attackable. When no more than noOfTargetUnits enemies qualify,
     * strategies 1 to 3 return the sorted enemiesInAttackRange list itself rather than
     * targetEnemies. Otherwise they take the noOfTargetUnits enemies nearest the exit.
     */
    public Array<TDEnemyEntity> getTargetEnemy(int noOfTargetUnits) {
        //这个只有在攻击范围内的enemies才能拿到这个
        final Array<TDEnemyEntity> attactableEnemies = getAttackableEnemies();

        targetEnemies.clear();

        if (attactableEnemies.size == 0) {
            //no enemies available, no target
            return null;
        } else {
            switch (attackStrategy) {
                case 1:
                    sortEnemeyByCloestToExit(attactableEnemies);
                    if (attactableEnemies.size > noOfTargetUnits) {
                        targetEnemies.addAll(attactableEnemies, 0, noOfTargetUnits);
                    } else {
                        return attactableEnemies;
                    }
                    break;
                case 2:
                    sortEnemeyByCloestToExit(attactableEnemies);
                    if (attactableEnemies.size > noOfTargetUnits) {
                        targetEnemies.addAll(attactableEnemies, 0, noOfTargetUnits);
                    } else {
                        return attactableEnemies;
                    }
                    break;
                case 3:
                    sortEnemeyByCloestToExit(attactableEnemies);
                    if (attactableEnemies.size > noOfTargetUnits) {
                        targetEnemies.addAll(attactableEnemies, 0, noOfTargetUnits);
                    } else {
                        return attactableEnemies;
                    }
                    break;
                // Example: with 2 targets, history [A, B] and attackable [B, C, D], B is picked
                // first, then whichever of C and D is nearer the exit.
                default:
                    //优先攻击已经攻击过且仍然在攻击范围内的敌人
                    final Array<TDEnemyEntity> attackedEnemies = this.attackedEnemies;
                    if (attackedEnemies != null) {
                        // Walks the history newest first, so recent targets win when there are
                        // more of them than free shots.
                        for (int i = attackedEnemies.size - 1; i >= 0; i--) {
                            TDEnemyEntity tdEnemyEntity = attackedEnemies.get(i);
                            int enemyIndex = attactableEnemies.indexOf(tdEnemyEntity, true);
                            if (enemyIndex != -1) {
                                targetEnemies.add(tdEnemyEntity);
                                noOfTargetUnits--;
                                // Removing the picked enemy keeps the closest-to-exit fill below
                                // from choosing it again; this also removes it from
                                // enemiesInAttackRange.
                                attactableEnemies.removeIndex(enemyIndex);
                                if (noOfTargetUnits == 0) {
                                    break;
                                }
                            }
                        }
                    }
                    if (noOfTargetUnits > 0) {
                        sortEnemeyByCloestToExit(attactableEnemies);
                        if (attactableEnemies.size > noOfTargetUnits) {
                            targetEnemies.addAll(attactableEnemies, 0, noOfTargetUnits);
                        } else {
                            targetEnemies.addAll(attactableEnemies);
                        }
                    }
                    break;
            }
        }
        return targetEnemies;
    }
    //获取攻击范围内的目标
    private Array<TDEnemyEntity> getAttackableEnemies() {

        AttackTowerLevel attackTowerLevel =  (AttackTowerLevel)towerLevel;

        // Returns enemiesInAttackRange itself, so this filtering and the caller's sorting and
        // removals change that list until calcDisctanceToAllEnemies refills it.
        Array<TDEnemyEntity> result = enemiesInAttackRange;

        Iterator<TDEnemyEntity> iterator = result.iterator();
        if(isFixAttackDirection){
            if (attackTowerLevel.bullet instanceof LaserBulletDefine) {
                while (iterator.hasNext()){
                    boolean contain = false;
                    TDEnemyEntity enemyEntity =  iterator.next();
                        contain = TDLaserBulletEntity.isCanShootEnemyWhenFixDirection(this,
                                enemyEntity);
                    if(!contain){
                        iterator.remove();
                    }
                }
            }
        }

        return result;
    }
    //旋转塔
    private void rotateTower(TDEnemyEntity newEnemyEntity,float dt){
        if(isFixAttackDirection){
            return;
        }
        // Mode 1 tracks a target and mode 2 spins steadily; any other mode leaves the sprite
        // unrotated.
        if (towerDefine.rotationTowerMode == 1){
            rotateTowerAroundEnemy(newEnemyEntity, towerDefine,dt);
        }else if(towerDefine.rotationTowerMode == 2){
            rotateTowerAroundSelf( towerDefine,dt);
        }
    }

    /**
     * Chooses where to aim in this order: the following bullet's live target, that bullet's saved
     * last target center, the given enemy, then the nearest enemy in the alert range. An x of 0 is
     * treated as having no aim point.
     */
    private void rotateTowerAroundEnemy(TDEnemyEntity newEnemyEntity, TowerDefine towerDefine,float dt){
        //如果有跟随的子弹，炮台一直朝着子弹的追击目标.
        float enemyX = 0f;
        float enemyY = 0f;
        if(followBulletAimToRotationtower != null) {
            if(followBulletAimToRotationtower.targetEnemyEntity != null){
                enemyX = followBulletAimToRotationtower.targetEnemyEntity.centerX;
                enemyY = followBulletAimToRotationtower.targetEnemyEntity.centerY;
            }else{
                // A saved center of 0 means nothing is stored; zeroing it after reading means the
                // saved point is used for one frame only.
                if(followBulletAimToRotationtower.lastTargetEnemyCenterX == 0){
                    return;
                }else{
                    enemyX = followBulletAimToRotationtower.lastTargetEnemyCenterX;
                    enemyY = followBulletAimToRotationtower.lastTargetEnemyCenterY;
                    followBulletAimToRotationtower.lastTargetEnemyCenterX = 0;
                    followBulletAimToRotationtower.lastTargetEnemyCenterY = 0;
                }
            }
        }else if(newEnemyEntity != null){
            enemyX = newEnemyEntity.centerX;
            enemyY = newEnemyEntity.centerY;
        }
        //没有目标时朝向告警范围内最近的敌人
        if(enemyX == 0){
            TDEnemyEntity closestEnemy = getCloestEnemyInAlertRange();
            if(closestEnemy != null){
                enemyX = closestEnemy.centerX;
                enemyY = closestEnemy.centerY;
            }
        }
        if(enemyX != 0){
            //计算旋转角度.
            float angle = GameSceneUtil.getDirection(centerX, centerY,
                    enemyX, enemyY) + 90f;
            float angleSpeed = towerDefine.rotationAngleSpeed;
            // With no angle speed, or on the first aim, the sprite snaps straight to the target;
            // later aims turn gradually.
            if(angleSpeed != 0 && isAdjustTowerDirection){
                //按角速度逐步转向目标角度，沿较短的方向旋转
                float speedWithDT = angleSpeed * dt;
                float fromAngle = currentAngle + 90f;
                float toAngle = angle + 90f;
                // Both angles are shifted by 90 before comparing. An offset beyond ±180 turns the
                // other way and wraps through 0/360, and each branch clamps so the turn stops on
                // the target. Example: from 30 to 90 at 20 per step gives 50, and from 10 to 350
                // at 20 goes to -10, which wraps to 350.
                float angleOffset = toAngle - fromAngle;
                float newAngle;
                if(angleOffset > 0){
                    if(angleOffset > 180){
                        newAngle = fromAngle - speedWithDT;
                        if(newAngle < 0){
                            newAngle = newAngle + 360;
                            if(newAngle < toAngle){
                                newAngle = toAngle;
                            }
                        }
                    }else{
                        newAngle = fromAngle + speedWithDT;
                        if(newAngle > toAngle){
                            newAngle = toAngle;
                        }
                    }
                }else if(angleOffset < -180){
                    newAngle = fromAngle + speedWithDT;
                    if(newAngle > 360){
                        newAngle = newAngle - 360;
                        if(newAngle > toAngle){
                            newAngle = toAngle;
                        }
                    }
                }else{
                    newAngle = fromAngle - speedWithDT;
                    if(newAngle < toAngle){
                        newAngle = toAngle;
                    }
                }
                // Subtracting 90 removes the shift added above, so currentAngle stays in the same
                // frame as the angle from getDirection.
                currentAngle = newAngle - 90f;
                //旋转塔的图片
                towerUI.setRotation(currentAngle);
            }else{
                towerUI.setRotation(angle);
                currentAngle = angle;
                isAdjustTowerDirection = true;
            }

            //旋转导弹或者激光的图片朝向.
            if(followBulletAimToRotationtower != null){
                followBulletAimToRotationtower.bulletUI.setRotation(currentAngle);
            }
        }
    }
    //自身旋转
    private void rotateTowerAroundSelf(TowerDefine towerDefine,float dt){
        // Example: 175 plus a step of 10 gives 185, which wraps to -175.
        currentAngle += towerDefine.rotationAngleSpeed * dt;
        if(currentAngle > 180){
            currentAngle  =  -180 + (currentAngle - 180 );
        }
        towerUI.setRotation(currentAngle);
    }

    @Override
    public void onUpdate(float dt) {
        super.onUpdate(dt);
        // A tower that is upgrading neither turns nor fires.
        if (!isUpgrading) {
            shootEnemy(dt);
        }
    }

    /**
     * When the most recent target is still in range, the tower turns toward it every frame and
     * rebuilds the enemy lists only when a shot is due. Otherwise it rebuilds the lists every
     * frame, aims at the first chosen target and fires once the interval has passed. With no
     * target, it still calls rotateTower so a following bullet or an alert-range enemy can be
     * tracked.
     */
    public void shootEnemy(float dt) {
        TDEnemyEntity newEnemyEntity = null;
        //如果有攻击过的敌人，取最后攻击的那个
        final Array<TDEnemyEntity> attackedEnemies = this.attackedEnemies;
        int length = attackedEnemies.size;
        if (length > 0) {
            newEnemyEntity = attackedEnemies.get(length - 1);
            float distanceFromAttackedTarget;
            distanceFromAttackedTarget = GameSceneUtil.distance(newEnemyEntity.centerX, newEnemyEntity.centerY, centerX, centerY);
            if (distanceFromAttackedTarget > getRange(false)) {
                newEnemyEntity = null;
            }
        }
        AttackTowerLevel attackTowerLevel = (AttackTowerLevel)towerLevel;
        if (newEnemyEntity != null) {
            rotateTower(newEnemyEntity, dt);
            if (TDGameEngine.gameSecondsElapsedTotal - lastAttackTime > eachMuzzleShootInterval) {
                calcDisctanceToAllEnemies();
                Array<TDEnemyEntity> enemies = getTargetEnemy(((AttackTowerLevel)towerLevel).atOneTimeAttackEnemyNum);
                if (enemies != null && enemies.size > 0) {
                    attackEnemies(enemies);
                }
            }
        } else {
            calcDisctanceToAllEnemies();
            Array<TDEnemyEntity> enemies = getTargetEnemy(attackTowerLevel.atOneTimeAttackEnemyNum);

            if (enemies != null && enemies.size > 0) {
                final TDEnemyEntity firstEnemy = enemies.get(0);
                rotateTower(firstEnemy, dt);
                if (TDGameEngine.gameSecondsElapsedTotal - lastAttackTime > eachMuzzleShootInterval) {
                    attackEnemies(enemies);
                }
            } else {
                rotateTower(null, dt);
            }
        }
    }

    @Override
    public void removeEntityFromMap() {
        // Clears this tower from every bullet that points back to it before the tower leaves the
        // map.
        Array<TDBulletEntity> bulletEntities = TDGameEngine.map.bulletEntities;
        for (int i = 0, j = bulletEntities.size; i < j; i++) {
            TDBulletEntity bullet = bulletEntities.get(i);
            if (bullet.attackTowerEntity == this) {
                bullet.attackTowerEntity = null;
            }
        }
        super.removeEntityFromMap();
    }

    /**
     * Each key is unboxed directly, so a map missing any key that archive writes throws
     * NullPointerException.
     */
    @Override
    public void resumeInfo(Map<String, Object> towerInfo) {
        super.resumeInfo(towerInfo);
        attackStrategy = ((Integer) towerInfo.get("attackStrategy")).intValue();
        lastAttackTime =  ((Float)towerInfo.get("lastAttackTime")).floatValue();
        currentAngle =   ((Float) towerInfo.get("currentAngle")).floatValue();
        attackSequence = ((Integer) towerInfo.get("attackSequence")).intValue();
        isFixAttackDirection =  ((Boolean) towerInfo.get("isFixAttackDirection")).booleanValue();
        isAdjustTowerDirection =  ((Boolean) towerInfo.get("isAdjustTowerDirection")).booleanValue();

    }

    /**
     * Resolves archived serialIds through EntityCache and skips ids that return no enemy. It then
     * re-adds the tower to the map, which recomputes muzzles and ranges, and re-applies the saved
     * angle to the tower and to any following bullet.
     */
    @Override
    public void resumeRelationshipEntityInfo(Map<String, Object> info) {
        List<Integer> attackedEnemiesInfo = (List<Integer>)info.get("attackedEnemies");
        Array<TDEnemyEntity> attackedEnemies = this.attackedEnemies;
        if (attackedEnemiesInfo != null) {
            for (int i = 0, size = attackedEnemiesInfo.size(); i < size; i++) {
                TDEnemyEntity enemyEntity = EntityCache.getEnemy(attackedEnemiesInfo.get(i));
                if (enemyEntity != null) {
                    attackedEnemies.add(enemyEntity);
                }
            }
        }
        addEntityToMap();
        towerUI.setRotation(currentAngle);
        if(followBulletAimToRotationtower != null){
            followBulletAimToRotationtower.bulletUI.setRotation(currentAngle);
        }
        if(isFixAttackDirection){
            towerUI.updateFixDirectionUI(isFixAttackDirection);
        }
        super.resumeRelationshipEntityInfo(info);

    }
    /**
     * Links the first vortex tower whose UI contains the point and returns it only when this is a
     * new link; a tower that is already linked stops the search and null is returned.
     */
    public TDVortexTowerEntity linkVortexTower(float x, float y) {
        TDVortexTowerEntity vortexTower;
        final Array<TDVortexTowerEntity> vortexTowers = TDGameEngine.map.vorterTowerUnits;
        for (int i = 0, length = vortexTowers.size; i < length; i++) {
            vortexTower = vortexTowers.get(i);
            if (vortexTower.towerUI.contains(x, y)) {
                if (linkVortexTower(vortexTower)) {
                    return vortexTower;
                } else {
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Returns true only for a new link, so repeating a link neither raises connectVortexTowerNum
     * again nor records a second playback operation.
     */
    public boolean linkVortexTower(TDVortexTowerEntity vortexEntity) {
        boolean isReconnect = vortexEntity.linkTowerEntity.contains(this);
        if (!isReconnect) {
            vortexEntity.linkTowerEntity.add(this);
            connectVortexTowerNum++;
            //记录用户操作
            UserOperationRecordFactory.linkTower(serialId,vortexEntity.serialId);
        }
        return !isReconnect;
    }

    /**
     * Lowers the count checked by isCanAbsorbEnergy and has the UI drop its link to the given
     * vortex tower.
     */
    public void removeLinkedVorterTower(TDVortexTowerEntity vortexEntity) {
        connectVortexTowerNum--;
        towerUI.removeLinkedVortexTower(vortexEntity);
    }

    /**
     * Spends the energy: returns true and resets energy to 0 only when it is full.
     */
    public boolean useEnergyAttack() {
        boolean result = false;
        if (isFullEnergy()) {
            result = true;
            energy = 0;
        }
        return result;
    }

    @Override
    public boolean isCanAbsorbEnergy() {
        return towerDefine.isAbsorbEnergyFromBlackHole && connectVortexTowerNum > 0;
    }

    /**
     * Sorts in place with the enemy nearest the exit first, since smaller distanceToExit compares
     * lower.
     */
    private Array<TDEnemyEntity> sortEnemeyByCloestToExit(Array<TDEnemyEntity> enemiesInAttackRange) {
        enemiesInAttackRange.sort(sortByCloestToExitOrder);
        return enemiesInAttackRange;
    }

    /**
     * Sorts in place with the lowest HP first.
     */
    private ArrayList<TDEnemyEntity> sortEnemiesByLeastHPEnemy(ArrayList<TDEnemyEntity> enemiesInAttackRange) {
        Collections.sort(enemiesInAttackRange, sortByLeastHPEnemyOrder);
        return enemiesInAttackRange;
    }
    @Override
    public void updateInfoAfterUpgrade() {
        super.updateInfoAfterUpgrade();
        // The new level may have other muzzle positions or another interval, so the timings are
        // recomputed before the UI swaps its muzzle texture.
        setMuzzle();
        towerUI.upgradeMuzzle(towerLevel.texture);
    }

    static class SortByLeastHPEnemyOrder implements Comparator<TDEnemyEntity> {
        @Override
        public int compare(TDEnemyEntity entity1, TDEnemyEntity entity2) {
            float hp1 = entity1.HP;
            float hp2 = entity2.HP;
            return hp1 > hp2 ? 1 : (hp1 == hp2 ? 0 : -1);
        }
    }

    static class SortByCloestToExitOrder implements Comparator<TDEnemyEntity> {
        @Override
        public int compare(TDEnemyEntity entity1, TDEnemyEntity entity2) {
            float distanceToExit1 = entity1.distanceToExit;
            float distanceToExit2 = entity2.distanceToExit;
            return distanceToExit1 > distanceToExit2 ? 1 : (distanceToExit1 == distanceToExit2 ? 0 : -1);
        }
    }
}
