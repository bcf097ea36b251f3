/*
 * Draws the HUD panel for one selected tower: its base sprite, the muzzle sprite of its level, a
 * text block with name, level and attack stats, and upgrade and sell buttons with prices. While
 * upgrades run, a sandglass and a queue counter take the sell button's place. initTowerDetail must
 * run before any board is built, because it stores the panel rectangle and spacing in static
 * fields and creates the shared button sprites that each constructor and draw pass reads. Each
 * draw pass compares the entity's level and upgrade queue with cached values and rebuilds text
 * only when they changed. Touches are split into upgrade and sell by x position and forwarded to
 * the tower entity.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.res.Resources;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.data.TDAttackTowerEntity;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.map.data.ArcCoilBulletDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.ui.TDTowerUI;
import mobi.garrelio.avi.ui.andengine.AETowerUpgradeUI;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Detail board of the selected tower
 */
public class TowerDetailBoard extends Entity {

    /**
     * Tower base sprite
     */
    private final Sprite tower;

    /**
     * Muzzle sprites, one per tower level
     */
    private final Sprite[] towerMuzzle;

    /**
     * Tower name, level, damage and shoot interval
     */
    private final ChangeableText infoText;

    /**
     * Upgrade price
     */
    private final ChangeableText upgradePrice;

    /**
     * Sell price
     */
    private final ChangeableText sellPrice;

    /**
     * Overlay drawn when an attack tower has a fixed attack direction
     */
    private Sprite fixDirectionTowerSprite;

    /**
     * The tower this board currently shows; show() replaces it, and all draw and touch logic reads
     * level, define and upgrade state from it.
     */
    public TDTowerEntity<? extends TowerDefine<?>, ? extends TDTowerUI<?, ?>> towerEntity;

    private String sellString = "";

    private String upgradeString = "";

    /**
     * Set by show() and cleared by hide(); the owning board draws, and routes touches to, only
     * boards with this flag set.
     */
    boolean isShow;

    /**
     * Reused for the info text; it is cleared and refilled on each level change instead of
     * building a new string every frame.
     */
    private StringBuffer towerInfoString = new StringBuffer();

    /**
     * Level the texts were last built for; -1 never equals a valid list index, so the first draw
     * pass always builds them.
     */
    private int lastTowerLevel = -1;

    /**
     * Level whose cost upgradePrice currently shows; showLevel is at least level + 1, so the
     * starting 0 forces the first update.
     */
    private int nextLevel;

    /**
     * Shared by all boards and placed over the sell button by initTowerDetail, so the upgrade
     * sandglass takes the sell button's spot.
     */
    private static AETowerUpgradeUI upgradeTowerBoardHar;

    private static Sprite upgradeShape;

    private static Sprite sellShape;

    private static ChangeableText upgradeQueueNum;

    /**
     * Count last written to upgradeQueueNum; it starts at 1 to match the "1" that text is created
     * with.
     */
    private static int queueNum;

    /**
     * x, y, width and height hold the panel rectangle passed to initTowerDetail; constructors and
     * touch tests lay out from them.
     */
    private static float x;

    private static float y;

    private static float width;

    private static float height;

    /**
     * Horizontal gap between panel elements, derived in initTowerDetail; the constructor, the
     * touch test and the button layout all count positions in multiples of it.
     */
    private static float eachUIDistanceX;

    private static float eachUIDistanceY;

    /**
     * Builds the sprites and price texts for the entity's define at its current level. The info
     * text starts empty with room for 70 characters and is filled on the first draw pass.
     */
    TowerDetailBoard(TDTowerEntity<TowerDefine<?>, TDTowerUI<?, ?>> towerEntity) {
        int towerLevelIndex = towerEntity.level;
        List<?> towerLevels = towerEntity.towerDefine.towerLevel;
        int upgradeTowerLevelIndex = towerEntity.level + 1;
        String sellPriceStrLocal = "$" + ((TowerLevel) towerLevels.get(towerLevelIndex)).sellMoney;
        String upgradePriceStrLocal = "";
        // The upgrade price is read only when a next level exists, so get(level + 1) stays inside
        // the list; otherwise it stays empty.
        if (towerEntity.isCanUpgrade()) {
            upgradePriceStrLocal = "$" + ((TowerLevel) towerLevels.get(upgradeTowerLevelIndex)).costMoney;
        }
        float mgridSize = TDGameEngine.gridSize;

        Font smallFont = FontPool.smallFont;

        float muzzleWidth = mgridSize * 1.5f;// tower size
        float towerX = x + eachUIDistanceX;
        float towerY = y + eachUIDistanceY;
        TextureRegion texture = (TextureRegion) ImagePool.getTextureRegion(towerEntity.towerDefine.texture);
        tower = new Sprite(towerX, towerY, muzzleWidth, muzzleWidth, texture);
        // GL_ONE for both factors adds the texture's colors onto what is already drawn instead of
        // covering it.
        tower.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);

        int count = towerLevels.size();
        // one muzzle sprite for every tower level
        towerMuzzle = new Sprite[count];
        for (int i = 0; i < count; i++) {
            towerMuzzle[i] = new Sprite(towerX, towerY, muzzleWidth, muzzleWidth, (TextureRegion) ImagePool
                            .getTextureRegion(((TowerLevel) towerLevels.get(i)).texture));
            towerMuzzle[i].setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
        }

        // Each board keeps its own overlay, built only when its define has a fixDirectionTexture.
        // A define without one leaves the overlay null.
        if (towerEntity.towerDefine.fixDirectionTexture != null) {
            fixDirectionTowerSprite = new Sprite(towerX, towerY, muzzleWidth, muzzleWidth, (TextureRegion) ImagePool
                            .getTextureRegion(towerEntity.towerDefine.fixDirectionTexture));
            fixDirectionTowerSprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
        }


        infoText = new ChangeableText(towerX + eachUIDistanceX + muzzleWidth, towerY, smallFont,
                        towerInfoString.toString(), 70);

        upgradePrice = new ChangeableText(0, 0, smallFont, upgradePriceStrLocal, 10);
        // Centres the price under a button one grid cell wide: with gridSize 40 and text width 24
        // the text starts 8 units into the cell.
        upgradePrice.setPosition((mgridSize - upgradePrice.getWidth()) / 2 + x + width / 2
                                        + eachUIDistanceX * 3 + muzzleWidth,
                        towerY + eachUIDistanceY + mgridSize);

        sellPrice = new ChangeableText(0, 0, smallFont, sellPriceStrLocal, 10);
        sellPrice.setPosition(
                        (mgridSize - sellPrice.getWidth()) / 2 + x + width / 2 + eachUIDistanceX
                                        * 6 + muzzleWidth + mgridSize,
                        towerY + eachUIDistanceY + mgridSize);

        this.towerEntity = towerEntity;
        sellString = sellPriceStrLocal;
        upgradeString = upgradePriceStrLocal;

    }

    /**
     * Must run before any board is constructed. The gap splits the right half of the panel, less
     * 3.5 grid cells of elements, into seven parts: width 800 and gridSize 40 give (400 - 140) / 7
     * ≈ 37.1. The vertical gap splits the height left after one cell and one text line into three:
     * height 100 and line height 20 give 13.3.
     */
    public static void initTowerDetail(float mx, float my, float mwidth, float mheight) {
        float mgridSize = TDGameEngine.gridSize;
        Font smallFont = FontPool.smallFont;
        float eachUIDistanceXLocal = (mwidth / 2 - mgridSize * 3.5f) / 7;
        float eachUIDistanceYLocal = (mheight - mgridSize - smallFont.getLineHeight()) / 3;
        // The upgrade button sits past half the panel width, a 1.5-cell tower sprite and three
        // gaps; the sell button follows three gaps and one cell further right.
        float upgradeX = mx + mgridSize * 1.5f + eachUIDistanceXLocal * 3 + mwidth / 2;
        float upgradeY = my + eachUIDistanceYLocal;
        upgradeShape = new Sprite(upgradeX, upgradeY, mgridSize, mgridSize,
                        ImagePool.getImagePool().upgradeRegion);
        float sellX = upgradeX + eachUIDistanceXLocal * 3 + mgridSize;
        float sellY = upgradeY;
        sellShape = new Sprite(sellX, sellY, mgridSize, mgridSize, ImagePool.getImagePool().sellRegion);

        upgradeTowerBoardHar = new AETowerUpgradeUI(sellX, upgradeY, mgridSize, mgridSize);

        // The queue count uses the blue font and is centred on the sell button's cell, shifted
        // left by the 0.9 factor.
        ChangeableText queueNumTmp = new ChangeableText(0, 0, FontPool.blueFont,  "1");
        queueNumTmp.setPosition(sellX + (mgridSize - queueNumTmp.getWidth()) / 2 * 0.9f,
                        upgradeY + (mgridSize - queueNumTmp.getHeight()) / 2);

        queueNum = 1;
        upgradeQueueNum = queueNumTmp;

        x = mx;
        y = my;
        width = mwidth;
        height = mheight;
        eachUIDistanceX = eachUIDistanceXLocal;
        eachUIDistanceY = eachUIDistanceYLocal;

    }

    /**
     * The range circle is hidden only while the tower is still on the map.
     */
    public void hide() {
        if (towerEntity.isExistMap) {
            towerEntity.towerUI.setRangeCircleVisible(false);
        }
        isShow = false;
    }

    /**
     * Only ACTION_DOWN acts, and every action returns true so the touch is consumed. Touches left
     * of upgradeX are ignored, between upgradeX and sellX they upgrade, and right of sellX they
     * sell, but only while no upgrade runs or waits, which is when the sell button is drawn.
     */
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                    float pTouchAreaLocalY) {
        switch (pSceneTouchEvent.getAction()) {
            case TouchEvent.ACTION_DOWN:
                // Adds up to 1.5 cells and 2.5 gaps: with gridSize 40 and gap 37.1 the upgrade
                // column starts 152.9 units past the panel's middle.
                float floatLocal =
                                TDGameEngine.gridSize * 1.5f + eachUIDistanceX + eachUIDistanceX / 2
                                                + eachUIDistanceX;
                float upgradeX = x + floatLocal + width / 2;
                float sellX = upgradeX + 2 * eachUIDistanceX + TDGameEngine.gridSize;
                if (upgradeX > pTouchAreaLocalX) {
                    // left of the upgrade button: nothing to do
                } else if (sellX > pTouchAreaLocalX) {
                    upgradeTower();
                } else if (!towerEntity.isUpgrading && towerEntity.upgradeQueue.size() <= 0) {
                    sellTower();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onManagedDraw(GL10 pGL, Camera pCamera) {
        final int towerLevelIndex = towerEntity.level;
        List<?> towerLevels = towerEntity.towerDefine.towerLevel;

        int upgradeTowerLevelIndex = towerEntity.level + 1;

        // This variant counts queued upgrades, so the button stays up while the queue has not yet
        // reached the last level.
        boolean isCanUpgrade = towerEntity.isCanUpgradeContainUpgradeQueue();

        int queueSize = towerEntity.upgradeQueue.size();

        // level after the running and queued upgrades
        int showLevel =
                        (towerEntity.isUpgrading ? (towerEntity.level + 1 + queueSize)
                                        : (towerEntity.level + queueSize)) + 1;

        // Example: at level 1, upgrading, with 2 queued, showLevel is 1 + 1 + 2 + 1 = 5, so the
        // price of level 5 is shown.
        if (isCanUpgrade && nextLevel != showLevel) {
            nextLevel = showLevel;
            upgradeString =
                            "$" + ((TowerLevel) towerLevels.get(showLevel))
                                            .costMoney;
            upgradePrice.setText(upgradeString);
        }

        // rebuild the texts when the tower level changed
        if (lastTowerLevel != towerEntity.level) {
            // Damage and interval are shown only for AttackTowerLevel; other TowerLevel kinds show
            // the name and level.
            TowerLevel currentTowerLevel = (TowerLevel) towerLevels.get(towerLevelIndex);

            sellString = "$" + currentTowerLevel.sellMoney;

            towerInfoString.delete(0, towerInfoString.length());

            towerInfoString.append(towerEntity.towerDefine.name);
            final Resources res = TDGameEngine.activity.getResources();

            // level + 1 turns the zero-based level index into the number shown to the player.
            towerInfoString.append("    ").append(res.getString(R.string.text_tower_level))
                            .append(" ").append(upgradeTowerLevelIndex).append("\n");

            if (currentTowerLevel instanceof AttackTowerLevel) {
                AttackTowerLevel tempTowerLevel = (AttackTowerLevel) currentTowerLevel;
                // arc coil towers show their slow percentage instead of damage
                if (tempTowerLevel.bullet instanceof ArcCoilBulletDefine) {

                    towerInfoString.append(res.getString(R.string.text_tower_slow));
                    // The slow value is cut to a whole number before the percent sign.
                    towerInfoString.append(String.format("%01d", (int) tempTowerLevel.bullet.baseDamage));
                    towerInfoString.append("%");
                } else {
                    towerInfoString.append(res.getString(R.string.text_tower_damage));
                    towerInfoString.append(Math.round(tempTowerLevel.bullet.baseDamage));
                }

                towerInfoString.append("\n");

                towerInfoString.append(res.getString(R.string.text_tower_interval));
                float[][] muzzlePosition = tempTowerLevel.muzzlePosition;
                // The interval is shared between muzzles, and a null muzzle array counts as one:
                // 1200 ms with two muzzles shows 0.60 seconds.
                int muzzleCount = muzzlePosition != null ? muzzlePosition.length : 1;
                float shootInterval = tempTowerLevel.baseShootInterval / muzzleCount / 1000.0f;
                towerInfoString.append(String.format("%.2f", shootInterval));
                towerInfoString.append(TDGameEngine.activity.getResources().getString(
                                R.string.text_second));
            }
            sellPrice.setText(sellString);
            infoText.setText(towerInfoString.toString());
            lastTowerLevel = towerEntity.level;
        }

        tower.onDraw(pGL, pCamera);
        // The muzzle array has one sprite per level, so the level indexes it directly.
        towerMuzzle[towerLevelIndex].onDraw(pGL, pCamera);
        infoText.onDraw(pGL, pCamera);

        // The overlay is drawn only if this define built one, the level is an attack level and the
        // entity currently fixes its direction.
        if (fixDirectionTowerSprite != null
                        && towerLevels.get(towerLevelIndex) instanceof AttackTowerLevel) {
            AttackTowerLevel atl = (AttackTowerLevel) towerLevels.get(towerLevelIndex);
            if (((TDAttackTowerEntity) towerEntity).isFixAttackDirection) {
                fixDirectionTowerSprite.onDraw(pGL, pCamera);
            }
        }
        // The sell button and price are drawn only with no upgrade running and none queued; a
        // running upgrade draws the sandglass instead, with the queue count over it when more are
        // waiting.
        if (towerEntity.isUpgrading) {

            upgradeTowerBoardHar.setSandglassPercentage(towerEntity.upgradePercentage);
            upgradeTowerBoardHar.onDraw(pGL, pCamera);
            if (queueSize != 0) {
                // queueNum is static, so the text is rewritten only when the shown count differs
                // from the last one written by any board.
                if (queueSize != queueNum) {
                    queueNum = queueSize;

                    upgradeQueueNum.setText(String.valueOf(queueSize));
                }
                upgradeQueueNum.onDraw(pGL, pCamera);
            }
        } else if (queueSize == 0) {
            sellShape.onDraw(pGL, pCamera);
            sellPrice.onDraw(pGL, pCamera);
        }

        // The button is drawn at half brightness when the player cannot pay for showLevel's cost,
        // and at full colour otherwise.
        if (isCanUpgrade) {

            if (UserGameInfo.isCanPayMoney(((TowerLevel) towerEntity.towerDefine.towerLevel.get(showLevel)).costMoney)) {
                upgradeShape.setColor(1, 1, 1);
            } else {
                upgradeShape.setColor(0.5f, 0.5f, 0.5f);
            }
            upgradeShape.onDraw(pGL, pCamera);
            upgradePrice.onDraw(pGL, pCamera);
        }

    }

    /**
     * No per-frame work here; all refreshing happens in onManagedDraw.
     */
    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {

    }

    public void sellTower() {
        towerEntity.sellTower();
    }

    /**
     * Only the entity is replaced; the sprites stay those built in the constructor, and the caller
     * picks the board by define name so the textures match.
     */
    public void show(TDTowerEntity towerEntity) {
        isShow = true;

        this.towerEntity = towerEntity;

    }

    public void upgradeTower() {
        towerEntity.upgradeTower();
    }
}
