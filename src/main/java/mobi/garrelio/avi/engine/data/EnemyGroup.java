/*
 * Builds one wave of enemies from a WaveDefine, gives each one a spawn time, and releases them
 * onto the map one at a time as the wave clock passes those times. The constructor creates every
 * enemy up front and sorts them by showTime, so currentEnemyNumberInWave is both the count already
 * released and the index of the next one. Callers must check hasNextEnemy before onUpdate,
 * getWaitingTime or nextEnemy, because all three index the array directly. Saving keeps only the
 * clock and the index, since the enemies themselves are rebuilt from the definition.
 */
package mobi.garrelio.avi.engine.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.engine.IUpdate;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.engine.util.EntityFactory;

/**
 * 一波敌人
 */
public class EnemyGroup implements IUpdate, Archive {
    public static final SortByShowOrder sortByShowOrder = new SortByShowOrder();

    static class SortByShowOrder implements
            Comparator<TDEnemyEntity> {
        public int compare(TDEnemyEntity o1, TDEnemyEntity o2) {
            // Only the sign of the showTime difference is kept, so gaps under one second still
            // sort correctly instead of truncating to zero.
            return (int) Math.signum(o1.showTime - o2.showTime);
        }
    }

    public float totalSecondsElapsed;

    public int currentEnemyNumberInWave = 0;

    public final int waveSerial;

    public final WaveDefine waveDefine;

    public final TDEnemyEntity[] enemyEntity;

    public final int enemiesCount;

    public EnemyGroup(WaveDefine waveDefine, int waveSerial) {
        this.waveDefine = waveDefine;
        // The sum of every group's enemyNum must equal enemyTotal, or the fill loop below overruns
        // the array or leaves null slots.
        this.enemyEntity = new TDEnemyEntity[waveDefine.enemyTotal];
        int totalIndex = 0;
        ArrayList<GroupEnemyDefine> groups = waveDefine.groupEnemy;
        for (int i = 0, size = groups.size(); i < size; i++) {
            GroupEnemyDefine groupEnemy = groups.get(i);
            int totalNums = groupEnemy.enemyNum;
            for (int j = 0; j < totalNums; j++) {
                enemyEntity[totalIndex] = EntityFactory.createEnemy(
                        groupEnemy.enemy, groupEnemy.entryExitPair, null);
                // Enemies in a group are spaced evenly: with showDelay 2 and showInterval 1.5 they
                // appear at 2, 3.5 and 5 seconds.
                enemyEntity[totalIndex].showTime = groupEnemy.showDelay
                        + groupEnemy.showInterval * j;
                totalIndex++;
            }
        }
        this.enemiesCount = waveDefine.enemyTotal;
        // Arrays.sort on objects is stable, so enemies with equal showTime keep their group order.
        Arrays.sort(enemyEntity, sortByShowOrder);
        this.waveSerial = waveSerial;
    }

    public Map<String, Object> archive() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("totalSecondsElapsed", totalSecondsElapsed);
        dataMap.put("currentEnemyNumberInWave", currentEnemyNumberInWave);
        return dataMap;
    }

    public float getWaitingTime() {
        return enemyEntity[currentEnemyNumberInWave].showTime;
    }

    public boolean hasNextEnemy() {
        return currentEnemyNumberInWave < enemiesCount;
    }

    public TDEnemyEntity nextEnemy() {
        return enemyEntity[currentEnemyNumberInWave];
    }

    @Override
    public void onUpdate(float secondsElapsed) {
        totalSecondsElapsed += secondsElapsed;
        // At most one enemy is released per call, even when several are already due; the rest
        // follow on later frames.
        if (totalSecondsElapsed > getWaitingTime()) {
            nextEnemy().addToMap();
            currentEnemyNumberInWave++;
        }
    }

    public void resumeInfo(Map<String, Object> hashMap) {
        // Values must be the boxed Float and Integer written by archive; a missing key fails on
        // unboxing.
        totalSecondsElapsed = (Float) hashMap.get("totalSecondsElapsed");
        currentEnemyNumberInWave = (Integer) hashMap
                .get("currentEnemyNumberInWave");
    }

    public void resumeRelationshipInfo(Map<String, Object> hashMap) {

    }

    @Override
    public void setIgnoreUpdate(boolean value) {
    }

}
