/*
 * Builds, scales and analyses lists of waves, where each wave is an ordered list of enemy groups
 * and each group carries an enemy whose money, HP and velocity depend on the wave index. The
 * static setters write those stats from factors. The getters read stats back from waves and
 * estimate the factors. The mode getters and setters infer and apply how groups are spread over a
 * map's entry/exit pairs and whether groups start together or one after another.
 * initFactorOfGenerateNextWaves stores the estimated factors and base enemies in static fields,
 * and generateNextWaves reads those fields to build a later round of waves, so the init call has
 * to come first.
 */
package mobi.garrelio.avi.engine.map.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.ui.andengine.util.WavesGenerator;

/**
 * A wave is an enemy count plus a list of groups; clone() gives a new list over the same group
 * objects, so the helpers that change enemies copy the groups and enemies themselves.
 */
public class WaveDefine implements Cloneable {
    /**
     * Replaced by createDefaultWaves; it holds the parsed default waves after interval, health and
     * wealth scaling.
     */
    public static List<WaveDefine> example = new ArrayList<WaveDefine>();

    /**
     * Copied from the first example wave after scaling, so it carries the scaled stats rather than
     * the raw parsed ones.
     */
    public static WaveDefine defaultWave = new WaveDefine();

    static {
        // Runs once when the class loads, so example and defaultWave are filled before any caller
        // reads them; this already needs EnemyDefine.getAllEnemies to work.
        createDefaultWaves();
    }

    /**
     * Each string adds one line "index:name*count …" to the previous one, so createWave4 holds all
     * four waves. The parse must come before the setters, which walk the parsed list. Worked
     * wealth with factor 0.7 gives money floor(1+0.7i): 1, 1, 2, 3 for waves 0 to 3. Health factor
     * 1 with quicken 0.25 multiplies base HP by 1+i^1.25, so wave 2 gets about 3.38 times base.
     */
    public static void createDefaultWaves() {
        final String createWave = "";
        final String createWave1 = createWave
                + "1:chomper*10\n";
        final String createWave2 = createWave1
                + "2:spinner*5 wiggle*5\n";
        final String createWave3 = createWave2
                + "3:star*8\n";
        final String createWave4 = createWave3
                + "4:cubic*2 spinner*2 cubic*2\n";


        example = WavesGenerator.parse(createWave4, 5);

        setIntervalBetweenSpawns(1, example);
        setHealthFactor(1, 0.25f, example);
        setWealthFactor(0.7f, example);
        defaultWave = (WaveDefine) example.get(0).clone();
    }


    /**
     * Read here only by hashCode; the static helpers count enemies from the groups instead.
     */
    public int enemyTotal;

    /**
     * Order matters: showDelay accumulates along it, and the pair modes index groups by their
     * position in it. It is null after the no-argument constructor, while every static helper
     * iterates it.
     */
    public ArrayList<GroupEnemyDefine> groupEnemy;

    public WaveDefine() {
    }

    /**
     * The argument only sets capacity; the list starts empty.
     */
    public WaveDefine(int enemyGroupSize) {
        this.groupEnemy = new ArrayList<GroupEnemyDefine>(enemyGroupSize);
    }

    /**
     * Ways of assigning entry/exit pairs to groups, each tied to an Android string resource id for
     * its label; setLoopEntryExitPairMode compares modes by this id.
     */
    public enum LoopEntryExitPairMode {

        MANUAL(R.string.map_editor_menu_options_loopentryexitpair_manual), WAVE(
                R.string.map_editor_menu_options_loopentryexitpair_wave), GROUP_ENEMY(
                R.string.map_editor_menu_options_loopentryexitpair_groupenemy);

        public int id;

        LoopEntryExitPairMode(int str_id) {
            id = str_id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Whether groups in a wave start staggered or together, each tied to a string resource id for
     * its label.
     */
    public enum GroupEnemyDelayMode {

        NORMAL(R.string.map_editor_menu_options_groupenemydelaymode_normal), SAME_TIME(
                R.string.map_editor_menu_options_groupenemydelaymode_sametime);

        public int id;

        GroupEnemyDelayMode(int str_id) {
            id = str_id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Delegates with the full enemy catalogue and startWave 0.
     */
    public static void setWealthFactor(float wealthFactor, List<WaveDefine> waveDefines) {
        setWealthFactor(wealthFactor, waveDefines, EnemyDefine.getAllEnemies());
    }

    public static void setWealthFactor(float wealthFactor, List<WaveDefine> waveDefines,
                                       List<EnemyDefine> allEnemies) {
        setWealthFactor(wealthFactor, waveDefines, allEnemies, 0);
    }

    /**
     * Money depends only on the absolute wave index, so every enemy in one wave gets the same
     * value whatever it had before. With startWave 8 and factor 0.7, local wave 0 gets
     * floor(1+5.6)=6.
     */
    public static void setWealthFactor(float wealthFactor, List<WaveDefine> waveDefines,
                                       List<EnemyDefine> allEnemies, int startWave) {
        for (int i = 0; i < waveDefines.size(); i++) {
            List<GroupEnemyDefine> groupEnemyDefines = waveDefines.get(i).groupEnemy;
            for (int j = 0; j < groupEnemyDefines.size(); j++) {
                EnemyDefine enemy = groupEnemyDefines.get(j).enemy;
                enemy.money = (int) Math.floor(1 + (startWave + i) * wealthFactor);
            }
        }
    }

    /**
     * Inverts setWealthFactor from the first group of the first and last waves: slope = (last −
     * first)/(waves − 1), rounded half-up to one decimal. Money 1 and 3 over 4 waves gives 2/3 →
     * 0.7. Equal money returns 0, which also avoids the division when there is a single wave. It
     * needs at least one wave with one group.
     */
    public static float getWealthFactor(List<WaveDefine> waveDefines) {
        int waveTotal = waveDefines.size();
        int firstWave = waveDefines.get(0).groupEnemy.get(0).enemy.money;
        int lastWave = waveDefines.get(waveTotal - 1).groupEnemy.get(0).enemy.money;
        return lastWave == firstWave ? 0 : (new BigDecimal(
                (lastWave - firstWave) * 1.0f / (waveTotal - 1)).setScale(1, BigDecimal.ROUND_HALF_UP))
                .floatValue();
    }

    /**
     * Delegates with the full enemy catalogue as the source of template HP.
     */
    public static void setHealthFactor(float healthFactor, float quickenHPFactor,
                                       List<WaveDefine> waveDefines) {
        setHealthFactor(healthFactor, quickenHPFactor, waveDefines, EnemyDefine.getAllEnemies());
    }

    /**
     * Delegates with startWave 0.
     */
    public static void setHealthFactor(float healthFactor, float quickenHPFactor,
                                       List<WaveDefine> waveDefines, List<EnemyDefine> allEnemies) {
        setHealthFactor(healthFactor, quickenHPFactor, waveDefines, allEnemies, 0);
    }

    /**
     * Each enemy's template is found by name, and its HP becomes
     * round(templateHP·(1+h·(i+startWave)^(1+q))). At absolute wave 0 the power is 0, so HP equals
     * the template value. With template 100, h 1 and q 0.25, wave 2 gives round(337.8)=338 and
     * wave 4 gives 666.
     */
    public static void setHealthFactor(float healthFactor, float quickenHPFactor,
                                       List<WaveDefine> waveDefines, List<EnemyDefine> allEnemies, int startWave) {
        int baseHP = 0;
        for (int i = 0; i < waveDefines.size(); i++) {
            List<GroupEnemyDefine> groupEnemyDefines = waveDefines.get(i).groupEnemy;
            for (int j = 0; j < groupEnemyDefines.size(); j++) {
                EnemyDefine enemy = groupEnemyDefines.get(j).enemy;
                for (int k = 0; k < allEnemies.size(); k++) {
                    if (enemy.name.equals(allEnemies.get(k).name)) {
                        baseHP = allEnemies.get(k).baseHP;
                        break;
                    }
                }
                enemy.baseHP = (int) Math.round(baseHP
                        * (1 + healthFactor * Math.pow((i + startWave), 1 + quickenHPFactor)));
            }
        }
    }

    /**
     * Estimates {h, q} by inverting setHealthFactor. The reference is the first enemy of wave 0.
     * The scan runs from the last wave down: the highest wave holding that name becomes firstWave,
     * and lower hits become lastWave until the two are more than one wave apart with lastWave
     * above 0. It then solves (HPf−HPw)/(HPl−HPw) = (f/l)^(1+q) for q, clamped at 0 and rounded to
     * 2 decimals, and h = (HPf/HPw − 1)/f^(1+q). With the HP values 100, 338 and 666 at waves 0, 2
     * and 4, this gives q = log(2.378)/log 2 − 1 = 0.25 and h = 1.00.
     */
    public static float[] getHealthFactor(List<WaveDefine> waveDefines) {
        float[] healthFactors = new float[]{1.0f, 0.0f};
        EnemyDefine waveEnemy = waveDefines.get(0).groupEnemy.get(0).enemy;
        EnemyDefine firstEnemy = null;
        EnemyDefine lastEnemy = null;
        int firstWave = 0;
        int lastWave = 0;
        a: for (int i = waveDefines.size() - 1; i >= 0; i--) {
            List<GroupEnemyDefine> groupEnemyDefines = waveDefines.get(i).groupEnemy;
            for (int j = 0; j < groupEnemyDefines.size(); j++) {
                EnemyDefine tempEnemy = groupEnemyDefines.get(j).enemy;
                if (tempEnemy.name.equals(waveEnemy.name)) {
                    if (firstEnemy == null) {
                        firstEnemy = tempEnemy;
                        firstWave = i;
                    }
                    if (firstEnemy != null && i < firstWave) {
                        lastEnemy = tempEnemy;
                        lastWave = i;
                    }
                    if (i < lastWave && i > 0) {
                        lastEnemy = tempEnemy;
                        lastWave = i;
                    }
                    if (firstWave - lastWave > 1 && lastWave > 0) {
                        break a;
                    }
                }
            }
        }
        // This branch runs when the wave-0 enemy gives no usable pair. It uses the first enemy of
        // wave 1 instead, with its catalogue template as the wave-0 reference, lastWave 1 and
        // firstWave set to the highest wave holding that name. It needs at least two waves.
        if (firstWave == 0 || lastWave == 0 || firstWave == lastWave) {
            lastEnemy = waveDefines.get(1).groupEnemy.get(0).enemy;
            List<EnemyDefine> allEnemies = EnemyDefine.getAllEnemies();
            for (int j = 0; j < allEnemies.size(); j++) {
                if (lastEnemy.name.equals(allEnemies.get(j).name)) {
                    waveEnemy = allEnemies.get(j);
                    break;
                }
            }

            lastWave = 1;
            b: for (int i = waveDefines.size() - 1; i >= 0; i--) {
                List<GroupEnemyDefine> groupEnemyDefines = waveDefines.get(i).groupEnemy;
                for (int j = 0; j < groupEnemyDefines.size(); j++) {
                    EnemyDefine tempEnemy = groupEnemyDefines.get(j).enemy;
                    if (tempEnemy.name.equals(waveEnemy.name)) {
                        firstWave = i;
                        firstEnemy = tempEnemy;
                        break b;
                    }
                }
            }
        }

        // The enemy appears in only one wave, so no exponent can be solved and the defaults {1.0,
        // 0.0} are returned.
        if (firstWave == lastWave) {
            return healthFactors;
        }

        double tempHealthFactor = Math.log((firstEnemy.baseHP - waveEnemy.baseHP) * 1.0d
                / (lastEnemy.baseHP - waveEnemy.baseHP))
                / Math.log(firstWave * 1.0f / lastWave) - 1;
        tempHealthFactor = tempHealthFactor < 0 ? 0 : tempHealthFactor;
        healthFactors[1] = new BigDecimal(tempHealthFactor).setScale(2, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        double tempHealthFactor2 = (firstEnemy.baseHP * 1.0d / waveEnemy.baseHP - 1)
                / Math.pow(firstWave, 1 + healthFactors[1]);
        healthFactors[0] = new BigDecimal(tempHealthFactor2).setScale(2, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        return healthFactors;
    }

    /**
     * Estimates {h, q} by grid search instead of logarithms. The reference is the first enemy of
     * wave 0, matched against its highest later occurrence. The loop stops at the first wave from
     * the top that holds the name, and reaching wave 0 means there is no later occurrence.
     */
    public static float[] getHealthFactor2(List<WaveDefine> waveDefines) {
        List<float[]> healthFactorsList = new ArrayList<float[]>();
        float[] healthFactors = new float[]{1.0f, 0.0f};
        EnemyDefine waveEnemy = waveDefines.get(0).groupEnemy.get(0).enemy;
        EnemyDefine lastEnemy = null;
        int lastWave = 0;
        for (int i = waveDefines.size() - 1; i >= 0; i--) {
            List<GroupEnemyDefine> groupEnemyDefines = waveDefines.get(i).groupEnemy;
            for (int j = 0; j < groupEnemyDefines.size(); j++) {
                EnemyDefine tempEnemy = groupEnemyDefines.get(j).enemy;
                if (tempEnemy.name.equals(waveEnemy.name)) {
                    lastWave = i;
                    lastEnemy = tempEnemy;
                    break;
                }
            }
            if (lastWave != 0) {
                break;
            }
        }
        // Too few waves apart, or no HP growth, makes the fit meaningless. It falls back to the
        // last wave's first enemy, with its catalogue template as the wave-0 reference.
        if (lastWave <= 5 || waveEnemy.baseHP == lastEnemy.baseHP) {
            lastEnemy = waveDefines.get(waveDefines.size() - 1).groupEnemy.get(0).enemy;
            lastWave = waveDefines.size() - 1;
            List<EnemyDefine> allEnemies = EnemyDefine.getAllEnemies();
            for (int j = 0; j < allEnemies.size(); j++) {
                if (lastEnemy.name.equals(allEnemies.get(j).name)) {
                    waveEnemy = allEnemies.get(j);
                    break;
                }
            }
        }

        // For each h in 0.6 to under 2, the search records the first q that reproduces the target
        // HP exactly. It breaks once HP overshoots, since HP only grows with q. Both values are
        // rounded to 2 decimals on every step to stop float drift from accumulating.
        for (float f1 = 0.6f; f1 < 2; f1 += 0.05f) { // health factor
            for (float f2 = 0; f2 < 1; f2 += 0.01f) { // health slope
                f1 = new BigDecimal(f1).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                f2 = new BigDecimal(f2).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                int nowHP = (int) Math.round(waveEnemy.baseHP
                        * (1 + f1 * Math.pow(lastWave, 1 + f2)));
                if (nowHP == lastEnemy.baseHP) {
                    healthFactorsList.add(new float[]{f1, f2});
                    break;
                } else if (nowHP > lastEnemy.baseHP) {
                    break;
                }
            }
        }
        // Several (h, q) pairs fit the end points, so each wave holding the reference name is
        // checked. The first pair that reproduces an intermediate HP, one not equal to the start
        // or end value, wins. If none does, {1.0, 0.0} is returned.
        if (healthFactorsList.size() > 1) {

            for (int i = 0; i < waveDefines.size(); i++) {
                List<GroupEnemyDefine> groupEnemyDefines = waveDefines.get(i).groupEnemy;
                for (int j = 0; j < groupEnemyDefines.size(); j++) {
                    EnemyDefine tempEnemy = groupEnemyDefines.get(j).enemy;
                    if (tempEnemy.name.equals(waveEnemy.name)) {
                        for (int k = 0; k < healthFactorsList.size(); k++) {
                            int nowHP = (int) Math
                                    .round(waveEnemy.baseHP
                                            * (1 + healthFactorsList.get(k)[0]
                                            * Math.pow(i,
                                            1 + healthFactorsList.get(k)[1])));
                            if (nowHP == waveEnemy.baseHP || nowHP == lastEnemy.baseHP) {
                                continue;
                            }
                            if (nowHP == tempEnemy.baseHP) {
                                healthFactors = healthFactorsList.get(k);
                                return healthFactors;
                            }
                        }
                    }
                }
            }
            return healthFactors;
        }

        // One match is used directly; with no match, the defaults {1, 0.25} apply.
        if (healthFactorsList != null && healthFactorsList.size() != 0) {
            healthFactors = healthFactorsList.get(0);
        } else {
            healthFactors = new float[2];
            healthFactors[0] = 1f;
            healthFactors[1] = 0.25f;
        }

        return healthFactors;
    }

    /**
     * Delegates with the full enemy catalogue as the source of template velocities.
     */
    public static void setSpeedFactor(float speedFactor, List<WaveDefine> waveDefines) {
        setSpeedFactor(speedFactor, waveDefines, EnemyDefine.getAllEnemies());
    }

    /**
     * Delegates with startWave 0.
     */
    public static void setSpeedFactor(float speedFactor, List<WaveDefine> waveDefines,
                                      List<EnemyDefine> allEnemies) {
        setSpeedFactor(speedFactor, waveDefines, allEnemies, 0);
    }

    /**
     * Templates are matched by texture id here, not by name as in setHealthFactor. Velocity
     * becomes template·speedFactor^(i+startWave), rounded to 2 decimals. Template 1.0 with factor
     * 1.1 at wave 3 gives 1.331 → 1.33.
     */
    public static void setSpeedFactor(float speedFactor, List<WaveDefine> waveDefines,
                                      List<EnemyDefine> allEnemies, int startWave) {
        float baseVelocity = 0f;
        for (int i = 0; i < waveDefines.size(); i++) {
            List<GroupEnemyDefine> groupEnemyDefines = waveDefines.get(i).groupEnemy;
            for (int j = 0; j < groupEnemyDefines.size(); j++) {
                EnemyDefine enemy = groupEnemyDefines.get(j).enemy;
                for (int k = 0; k < allEnemies.size(); k++) {
                    if (enemy.texture.id.equals(allEnemies.get(k).texture.id)) {
                        baseVelocity = allEnemies.get(k).baseVelocity;
                        break;
                    }
                }
                enemy.baseVelocity = new BigDecimal(baseVelocity
                        * Math.pow(speedFactor, i + startWave)).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .floatValue();
            }
        }
    }

    /**
     * Inverts setSpeedFactor: it takes the highest later wave holding the wave-0 enemy's name and
     * returns (vLast/vFirst)^(1/lastWave) to 2 decimals. With 1.0 and 1.33 at wave 3 that is
     * 1.0998 → 1.10. It returns 1.0 when no later wave holds the name or the velocities are equal.
     */
    public static float getSpeedFactor(List<WaveDefine> waveDefines) {
        float speedFactor = 1.0f;
        EnemyDefine waveEnemy = waveDefines.get(0).groupEnemy.get(0).enemy;
        EnemyDefine lastEnemy = null;
        int lastWave = 0;
        for (int i = waveDefines.size() - 1; i >= 0; i--) {
            List<GroupEnemyDefine> groupEnemyDefines = waveDefines.get(i).groupEnemy;
            for (int j = 0; j < groupEnemyDefines.size(); j++) {
                EnemyDefine tempEnemy = groupEnemyDefines.get(j).enemy;
                if (tempEnemy.name.equals(waveEnemy.name)) {
                    lastWave = i;
                    lastEnemy = tempEnemy;
                    break;
                }
            }
            if (lastWave != 0) {
                break;
            }
        }
        if (lastWave > 0 && lastEnemy != null && lastEnemy.baseVelocity != waveEnemy.baseVelocity) {
            double tempSpeedFactor = lastEnemy.baseVelocity / waveEnemy.baseVelocity;
            speedFactor = new BigDecimal(Math.pow(tempSpeedFactor, 1.0d / lastWave)).setScale(2,
                    BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return speedFactor;
    }

    /**
     * NaN leaves every showDelay as it was. Otherwise each wave restarts at 0, and a group's delay
     * is the sum of enemyNum·delay over the groups before it. Groups of 2, 2 and 2 with delay 1.5
     * start at 0, 3 and 6.
     */
    public static void setDelayBetweenGroupEnemys(float delay, List<WaveDefine> waveDefines) {
        if (Float.isNaN(delay)) {
            return;
        }
        for (int i = 0; i < waveDefines.size(); i++) {
            WaveDefine waveDefine = waveDefines.get(i);
            float showDelay = 0;
            List<GroupEnemyDefine> groupEnemyDefines = waveDefine.groupEnemy;
            for (int j = 0; j < groupEnemyDefines.size(); j++) {
                groupEnemyDefines.get(j).showDelay = showDelay;
                showDelay += groupEnemyDefines.get(j).enemyNum * delay;
            }
        }
    }


    /**
     * Every group in every wave gets the same interval; getDelayBetweenSpans relies on this by
     * reading only the first group.
     */
    public static void setIntervalBetweenSpawns(float interval, List<WaveDefine> waveDefines) {
        for (int i = 0; i < waveDefines.size(); i++) {
            List<GroupEnemyDefine> groupEnemyDefines = waveDefines.get(i).groupEnemy;
            for (int j = 0; j < groupEnemyDefines.size(); j++) {
                groupEnemyDefines.get(j).showInterval = interval;
            }
        }
    }

    /**
     * Each entry in the given list is replaced in place with a copy holding copied groups, and the
     * same list is returned. The group being iterated is pointed at a fresh enemy copy before it
     * is itself cloned, so the enemy object it referred to before keeps its stats. HP and velocity
     * are then overwritten from the base enemy with the same name; enemies with no match keep
     * their values.
     */
    public static List<WaveDefine> setBaseEnemyDefine(List<WaveDefine> waves,
                                                      List<EnemyDefine> baseEnemies) {
        for (int j = 0; j < waves.size(); j++) {
            WaveDefine waveTemp = (WaveDefine) waves.get(j).clone();
            ArrayList<GroupEnemyDefine> groupEnemyTemp = new ArrayList<GroupEnemyDefine>();
            for (GroupEnemyDefine groupEnemy : waveTemp.groupEnemy) {
                groupEnemy.enemy = (EnemyDefine) groupEnemy.enemy.clone();
                groupEnemyTemp.add((GroupEnemyDefine) groupEnemy.clone());
            }
            waveTemp.groupEnemy = groupEnemyTemp;
            waves.set(j, waveTemp);
            List<GroupEnemyDefine> tempGroupEnemyDefine = waveTemp.groupEnemy;
            for (int i = 0; i < tempGroupEnemyDefine.size(); i++) {
                EnemyDefine tempEnemyDefine = tempGroupEnemyDefine.get(i).enemy;
                for (EnemyDefine tempBaseEnemyDefine : baseEnemies) {
                    if (tempEnemyDefine.name.equals(tempBaseEnemyDefine.name)) {
                        waves.get(j).groupEnemy.get(i).enemy.baseHP = tempBaseEnemyDefine.baseHP;
                        waves.get(j).groupEnemy.get(i).enemy.baseVelocity = tempBaseEnemyDefine.baseVelocity;
                        break;
                    }
                }
            }
        }
        return waves;
    }

    /**
     * Null factors make the full overload estimate both from the waves.
     */
    public static List<EnemyDefine> getBaseEnemiesInfoFromWaves(List<WaveDefine> waveDefines) {
        return getBaseEnemiesInfoFromWaves(waveDefines, null, null);
    }

    /**
     * Produces one wave-0 enemy per texture id. Wave-0 enemies are cloned as they stand, while
     * later ones are unscaled through computeBaseEnemy. Waves are walked in order, so the earliest
     * occurrence of each texture is the one kept. The boxed Float lets null mean "estimate".
     */
    public static List<EnemyDefine> getBaseEnemiesInfoFromWaves(List<WaveDefine> waveDefines,
                                                                Float speedFactor, float[] healthFactors) {

        List<EnemyDefine> baseEnemies = new ArrayList<EnemyDefine>();
        if (speedFactor == null) {
            speedFactor = getSpeedFactor(waveDefines);
        }
        if (healthFactors == null || healthFactors.length == 0) {
            healthFactors = getHealthFactor(waveDefines);
        }
        for (int i = 0; i < waveDefines.size(); i++) {
            List<GroupEnemyDefine> tempGroupEnemyDefine = waveDefines.get(i).groupEnemy;
            for (int j = 0; j < tempGroupEnemyDefine.size(); j++) {

                EnemyDefine tempBaseEnemyDefine = null;
                if (i == 0) {
                    tempBaseEnemyDefine = (EnemyDefine) tempGroupEnemyDefine.get(j).enemy.clone();
                } else {
                    tempBaseEnemyDefine = computeBaseEnemy(speedFactor, healthFactors,
                            tempGroupEnemyDefine.get(j).enemy, i);
                }
                if (tempBaseEnemyDefine == null)
                    continue;
                if (baseEnemies.size() == 0) {
                    baseEnemies.add(tempBaseEnemyDefine);
                    continue;
                } else {
                    boolean find = false;
                    for (EnemyDefine temp : baseEnemies) {
                        if (temp.texture.id.equals(tempBaseEnemyDefine.texture.id)) {
                            find = true;
                            break;
                        }
                    }
                    if (!find)
                        baseEnemies.add(tempBaseEnemyDefine);
                }
            }
        }
        return baseEnemies;
    }

    /**
     * Mixes enemyTotal with the list's hash, which ArrayList derives from the groups' own hashCode
     * values.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + enemyTotal;
        result = prime * result + ((groupEnemy == null) ? 0 : groupEnemy.hashCode());
        return result;
    }

    /**
     * Sums enemyNum·money over all groups, using each enemy's current money.
     */
    public static int getTotalEnemyMoney(List<WaveDefine> waves) {
        int totalMoney = 0;
        for (int j = 0; j < waves.size(); j++) {
            List<GroupEnemyDefine> tempGroupEnemyDefine = waves.get(j).groupEnemy;
            for (int i = 0; i < tempGroupEnemyDefine.size(); i++) {
                int tempEnemyDefine = tempGroupEnemyDefine.get(i).enemy.money;
                totalMoney += tempGroupEnemyDefine.get(i).enemyNum * tempEnemyDefine;
            }
        }
        return totalMoney;
    }

    /**
     * Sums enemyNum over all groups in all waves.
     */
    public static int getTotalEnemySize(List<WaveDefine> waves) {
        int totalSize = 0;
        for (int i = 0; i < waves.size(); i++) {
            List<GroupEnemyDefine> tempGroupEnemyDefine = waves.get(i).groupEnemy;
            for (int j = 0; j < tempGroupEnemyDefine.size(); j++) {
                totalSize += tempGroupEnemyDefine.get(j).enemyNum;
            }
        }
        return totalSize;
    }

    /**
     * Infers the pair assignment from the current groups. No pairs gives MANUAL and one pair gives
     * WAVE. With more pairs, each group is tested against the WAVE rotation pairs[(wave+b)%n] and,
     * in waves with several groups, the GROUP_ENEMY rotation pairs[(group+b)%n]. The answer comes
     * from the last group examined, WAVE first when both fit. Empty map.waves returns null.
     */
    public static LoopEntryExitPairMode getLoopEntryExitPairMode(MapDefine map) {

        LoopEntryExitPairMode loopEntryExitPairMode = null;
        if (map == null || map.entryExitPairs == null || map.entryExitPairs.size() == 0) {
            loopEntryExitPairMode = LoopEntryExitPairMode.MANUAL;
            return loopEntryExitPairMode;
        } else if (map.entryExitPairs.size() == 1) {
            loopEntryExitPairMode = LoopEntryExitPairMode.WAVE;
            return loopEntryExitPairMode;
        }

        int i = 0;
        int b = 0;
        for (WaveDefine waveDefine : map.waves) {
            int j = 0;
            for (GroupEnemyDefine groupEnemyDefine : waveDefine.groupEnemy) {
                if (groupEnemyDefine.entryExitPair != null
                        && map.entryExitPairs.contains(groupEnemyDefine.entryExitPair)) {
                    // b is the rotation offset: the index of the pair used by the very first
                    // group, so a pattern that starts at any pair is still recognised.
                    if (i == 0 && j == 0) {
                        b = map.entryExitPairs.indexOf(groupEnemyDefine.entryExitPair);
                    }

                    List<LoopEntryExitPairMode> temp = new ArrayList<LoopEntryExitPairMode>();
                    if (groupEnemyDefine.entryExitPair
                            .equals(map.entryExitPairs.get((i + b) % map.entryExitPairs.size()))) {
                        temp.add(LoopEntryExitPairMode.WAVE);
                    }
                    // In a wave with several groups, a group fitting neither rotation means the
                    // pairs were set by hand.
                    if (waveDefine.groupEnemy.size() > 1) {

                        if (groupEnemyDefine.entryExitPair
                                .equals(map.entryExitPairs.get((j + b) % map.entryExitPairs.size()))) {
                            temp.add(LoopEntryExitPairMode.GROUP_ENEMY);
                        } else if (temp.size() == 0) {
                            loopEntryExitPairMode = LoopEntryExitPairMode.MANUAL;
                            return loopEntryExitPairMode;
                        }
                    } else if (temp.size() == 0
                            && !groupEnemyDefine.entryExitPair.equals(map.entryExitPairs.get(b))) {
                        loopEntryExitPairMode = LoopEntryExitPairMode.MANUAL;
                        return loopEntryExitPairMode;
                    }

                    if (temp.size() > 0) {
                        loopEntryExitPairMode = temp.get(0);
                    }

                    if (loopEntryExitPairMode == null) {
                        loopEntryExitPairMode = LoopEntryExitPairMode.MANUAL;
                        return loopEntryExitPairMode;
                    }

                } else {
                    loopEntryExitPairMode = LoopEntryExitPairMode.MANUAL;
                    return loopEntryExitPairMode;
                }
                j++;
            }
            i++;
        }

        return loopEntryExitPairMode;
    }

    /**
     * Only group index 1 of each wave is inspected, because the loop breaks there. A showDelay
     * above 0 gives NORMAL, otherwise SAME_TIME, and the last wave with at least two groups
     * decides. NORMAL is returned when no wave has two groups.
     */
    public static GroupEnemyDelayMode getGroupEnemyDelayMode(MapDefine map) {
        GroupEnemyDelayMode groupEnemyDelayMode = GroupEnemyDelayMode.NORMAL;
        for (WaveDefine waveDefine : map.waves) {
            List<GroupEnemyDefine> groupEnemyDefines = waveDefine.groupEnemy;
            for (int i = 0; i < groupEnemyDefines.size(); i++) {
                if (i > 0) {
                    if (groupEnemyDefines.get(i).showDelay > 0) {
                        groupEnemyDelayMode = GroupEnemyDelayMode.NORMAL;
                        break;
                    } else {
                        groupEnemyDelayMode = GroupEnemyDelayMode.SAME_TIME;
                        break;
                    }
                }
            }
        }
        return groupEnemyDelayMode;
    }

    /**
     * WAVE gives every group in wave i the pair i mod n. GROUP_ENEMY gives group j of every wave
     * the pair j mod n, restarting per wave. Any other mode keeps valid pairs and fills missing or
     * unknown ones with the pair wave mod n. mode must not be null.
     */
    public static void setLoopEntryExitPairMode(MapDefine map, LoopEntryExitPairMode mode) {
        if (map.entryExitPairs == null || map.entryExitPairs.size() <= 0) {
            return;
        } else if (mode.id == LoopEntryExitPairMode.WAVE.id) {
            int i = 0;
            for (WaveDefine waveDefine : map.waves) {
                for (GroupEnemyDefine groupEnemyDefine : waveDefine.groupEnemy) {
                    groupEnemyDefine.entryExitPair = map.entryExitPairs.get(i
                            % map.entryExitPairs.size());
                }
                i++;
            }
        } else if (mode.id == LoopEntryExitPairMode.GROUP_ENEMY.id) {
            {
                for (WaveDefine waveDefine : map.waves) {
                    int i = 0;
                    for (GroupEnemyDefine groupEnemyDefine : waveDefine.groupEnemy) {
                        groupEnemyDefine.entryExitPair = map.entryExitPairs.get(i
                                % map.entryExitPairs.size());
                        i++;
                    }
                }
            }
        } else {
            int j = 0;
            for (WaveDefine waveDefine : map.waves) {
                for (GroupEnemyDefine groupEnemyDefine : waveDefine.groupEnemy) {
                    if (groupEnemyDefine.entryExitPair != null
                            && map.entryExitPairs.contains(groupEnemyDefine.entryExitPair)) {
                        continue;

                    } else {
                        groupEnemyDefine.entryExitPair = map.entryExitPairs.get(j
                                % map.entryExitPairs.size());
                    }
                }
                j++;
            }
        }
    }

    /**
     * SAME_TIME sets every showDelay to 0, which getGroupEnemyDelayMode reads back as SAME_TIME. A
     * NaN delay under NORMAL leaves the delays unchanged.
     */
    public static void setGroupEnemyDelayMode(List<WaveDefine> waves, GroupEnemyDelayMode mode,
                                              float delay) {
        if (mode.id == GroupEnemyDelayMode.NORMAL.id) {
            setDelayBetweenGroupEnemys(delay, waves);
        } else {
            setDelayBetweenGroupEnemys(0, waves);
        }
    }

    /**
     * Reads only the first group of the first wave, since setIntervalBetweenSpawns gives every
     * group the same value.
     */
    public static float getDelayBetweenSpans(List<WaveDefine> waves) {
        return waves.get(0).groupEnemy.get(0).showInterval;
    }

    /**
     * Speed and health are estimated before the base enemies because getBaseEnemiesInfoFromWaves
     * uses them to unscale later waves. This must run before generateNextWaves with newWave above
     * 1.
     */
    public static void initFactorOfGenerateNextWaves(MapDefine map) {
        speedFactor = getSpeedFactor(map.waves);
        wealthFactor = getWealthFactor(map.waves);
        healthFactors = getHealthFactor(map.waves);
        baseEnemies = getBaseEnemiesInfoFromWaves(map.waves, speedFactor, healthFactors);

    }

    /**
     * newWave 1 returns the previous map's own list, not a copy. Later rounds share the previous
     * pairs and towers. splitSize is the average number of enemies per wave, and splitSize2
     * further divides that by the pair count, both rounded half-up. For example, 40 enemies over 4
     * waves with 2 pairs gives 10 and 5.
     */
    public static List<WaveDefine> generateNextWaves(MapDefine previous, int newWave) {
        if (newWave == 1) {
            return previous.waves;
        }

        MapDefine newMap = new MapDefine();
        List<WaveDefine> previousWaves = previous.waves;
        newMap.waves = new ArrayList<WaveDefine>();
        newMap.entryExitPairs = previous.entryExitPairs;
        newMap.towers = previous.towers;
        int previousWaveSize = previousWaves.size();
        int pairSize = previous.entryExitPairs.size();
        int totalEnemySize = getTotalEnemySize(previousWaves);
        int splitSize = new BigDecimal(totalEnemySize * 1.0f / previousWaveSize).setScale(0,
                BigDecimal.ROUND_HALF_UP).intValue();
        int splitSize2 = new BigDecimal(totalEnemySize * 1.0f / previousWaveSize / pairSize).setScale(
                0, BigDecimal.ROUND_HALF_UP).intValue();
        LoopEntryExitPairMode loopEntryExitPairMode = getLoopEntryExitPairMode(previous);
        GroupEnemyDelayMode groupEnemyDelayMode = getGroupEnemyDelayMode(previous);
        float delayBetweenSpans = getDelayBetweenSpans(previous.waves);

        // baseEnemies is topped up with clones of catalogue templates for any texture id not yet
        // present, so every enemy named in the generated text below has a base entry.
        for (EnemyDefine tempBaseEnemyDefine : EnemyDefine.getAllEnemies()) {
            boolean find = false;
            for (EnemyDefine temp : baseEnemies) {
                if (tempBaseEnemyDefine.texture.id.equals(temp.texture.id)) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                baseEnemies.add((EnemyDefine) tempBaseEnemyDefine.clone());
            }
            if (baseEnemies.size() == EnemyDefine.getAllEnemies().size()) {
                break;
            }
        }

        int offset = 0;
        // With exactly five towers, three extra waves are written as parser text before the copied
        // waves. In GROUP_ENEMY mode each line repeats its groups once per pair, pairSize/2 times
        // for the paired lines, at splitSize2 each. In WAVE mode the split uses integer halves, so
        // splitSize 9 gives 4 per group.
        if (newMap.towers.size() == 5) {
            String ss = "";
            if (loopEntryExitPairMode.equals(LoopEntryExitPairMode.GROUP_ENEMY)) {
                for (int j = 0; j < (pairSize / 2); j++) {
                    if (j == 0) {
                        ss += "1:";
                    }
                    ss += " immune to cannon*" + splitSize2;
                    ss += " immune to laser*" + splitSize2;
                }
                ss += "\n";

                for (int j = 0; j < (pairSize / 2); j++) {
                    if (j == 0) {
                        ss += "2:";
                    }
                    ss += " immune to missile*" + splitSize2;
                    ss += " immune to shock-wave*" + splitSize2;
                }
                ss += "\n";

                for (int j = 0; j < pairSize; j++) {
                    if (j == 0) {
                        ss += "3:";
                    }
                    ss += " immune to slow*" + splitSize2;
                }
                ss += "\n";

            } else if (loopEntryExitPairMode.equals(LoopEntryExitPairMode.WAVE)) {
                ss += "1:";
                ss += "immune to cannon*" + splitSize / 2;
                ss += " immune to laser*" + splitSize / 2 + "\n";
                ss += "2:";
                ss += "immune to missile*" + splitSize / 2;
                ss += " immune to shock-wave*" + splitSize / 2 + "\n";
                ss += "3:";
                ss += "immune to slow*" + splitSize + "\n";
            }

            // offset counts the wave lines built above, none in MANUAL mode.
            if (ss.length() > 0) {
                offset = 3;
                newMap.waves.addAll(WavesGenerator.parse(ss, 1));
            }
            // The new waves need pairs and delays because the parser output does not inherit them
            // from the previous map.
            setLoopEntryExitPairMode(newMap, loopEntryExitPairMode);
            setGroupEnemyDelayMode(newMap.waves, groupEnemyDelayMode, delayBetweenSpans);
        }

        // Waves, groups and enemies are all copied so that the scaling below leaves the previous
        // map's stats untouched.
        for (WaveDefine waveTemp : previousWaves) {
            WaveDefine waveCopy = (WaveDefine) waveTemp.clone();
            ArrayList<GroupEnemyDefine> groupEnemyTemp = new ArrayList<GroupEnemyDefine>();
            for (GroupEnemyDefine groupEnemy : waveCopy.groupEnemy) {
                GroupEnemyDefine groupCopy = (GroupEnemyDefine) groupEnemy.clone();
                groupCopy.enemy = (EnemyDefine) groupEnemy.enemy.clone();
                groupEnemyTemp.add(groupCopy);
            }
            waveCopy.groupEnemy = groupEnemyTemp;
            newMap.waves.add(waveCopy);
        }

        // Each round after the first holds offset + previousWaveSize waves. With offset 3 and 4
        // waves, round 2 starts at index 4 and fills 4 to 10, and round 3 starts at 3·1 + 2·4 =
        // 11.
        int startWave = offset * (newWave - 2) + (newWave - 1) * previousWaveSize;
        setSpeedFactor(speedFactor, newMap.waves, baseEnemies, startWave);
        setWealthFactor(wealthFactor, newMap.waves, baseEnemies, startWave);
        // This adds to the shared static array in place, so the raised q carries into later calls.
        healthFactors[1] += 0.1 * (newWave - 1);
        setHealthFactor(healthFactors[0], healthFactors[1], newMap.waves, baseEnemies, startWave);

        return newMap.waves;
    }

    /**
     * These statics are written by initFactorOfGenerateNextWaves and read by generateNextWaves;
     * baseEnemies stays null until the init call.
     */
    public static float speedFactor = 0;
    public static float wealthFactor = 0;
    public static float[] healthFactors = null;
    public static List<EnemyDefine> baseEnemies;

    @Override
    public Object clone() {
        WaveDefine o = null;
        try {
            o = (WaveDefine) super.clone();

            o.groupEnemy = (ArrayList<GroupEnemyDefine>) groupEnemy.clone();

        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    // Undoes the per-wave speed and health scaling to recover the enemy's wave-0 stats.
    public static EnemyDefine computeBaseEnemy(float speedFactor, float[] healthFactors, EnemyDefine origin, int wave) {
        // Velocity is divided by speedFactor^wave and rounded to 1 decimal, skipped when the
        // factor is 1. HP is divided by 1+h·wave^(1+q), so 338 at wave 2 with h 1 and q 0.25 gives
        // 338/3.378 → 100. Money becomes 1, the value setWealthFactor gives at wave 0.
        EnemyDefine baseEnemyDefine = (EnemyDefine) origin.clone();
        if (speedFactor != 1) {
            baseEnemyDefine.baseVelocity = new BigDecimal(origin.baseVelocity
                    / Math.pow(speedFactor, wave)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        baseEnemyDefine.baseHP = (int) Math.round(1.0f * origin.baseHP
                / (1 + healthFactors[0] * Math.pow(wave, 1 + healthFactors[1])));

        baseEnemyDefine.money = 1;
        return baseEnemyDefine;
    }
}
