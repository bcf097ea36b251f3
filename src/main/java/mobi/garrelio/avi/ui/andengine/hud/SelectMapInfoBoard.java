/*
 * Shows a scrollable list of maps grouped under directory headings, with an upgrade or map-update
 * button below it, and starts a game when a map row is tapped. updateMapList builds three
 * index-aligned arrays: row texts, row buttons and map infos. Touch input moves every row through
 * updateButtonPosition, while onManagedUpdate runs a slide-in effect, the spring-back past either
 * end and the fling after release. These share the scroll fields yOffset, srollMaxHeight,
 * scrollSpeed and the isAutoSroll/autoScrollWhenStopTouch flags. A ring of five color modifiers
 * tints the row buttons continuously.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.badlogic.gdx.utils.Array;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.util.MapDirectory;
import mobi.garrelio.avi.engine.util.MapInfo;
import mobi.garrelio.avi.engine.util.MapUtil;
import mobi.garrelio.avi.update.map.UpdateMapUtil;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.modifier.IModifier;

public class SelectMapInfoBoard extends TouchInfoBoard implements ScrollDetector.IScrollDetectorListener {
    /**
     * Inset in pixels between the level-area edges and the row contents; map names start this far
     * right of the area's left edge.
     */
    private static int lineWidth = 2;
    /**
     * Row labels (directory headings and map names); element i lines up with levelButtons[i] and
     * mapInfos[i].
     */
    public Array<Text> levelTexts = new Array();
    /**
     * Cached extreme-score labels keyed by row index, created on first draw and then only
     * re-texted.
     */
    public HashMap<Integer, ChangeableText> levelExtremeTexts = new HashMap<Integer, ChangeableText>();
    /**
     * Value each extreme label held when it was created; it is not updated afterwards.
     */
    public HashMap<Integer, Integer> levelExtremeValueTexts = new HashMap<Integer, Integer>();
    /**
     * Cached endless-wave labels keyed by row index, reused the same way as levelExtremeTexts.
     */
    public HashMap<Integer, ChangeableText> levelEndlessTexts = new HashMap<Integer, ChangeableText>();
    public HashMap<Integer, Integer> levelEndlessValueTexts = new HashMap<Integer, Integer>();
    /**
     * Holds null for heading rows, so every loop over it skips nulls.
     */
    public Array<SelectMapButton> levelButtons = new Array();
    /**
     * Five tint stages run in a ring; each one's finish resets the next.
     */
    public ColorModifier[] colorModifiers = new ColorModifier[5];

    public Array<MapInfo> mapInfos = new Array<MapInfo>();
    public SurfaceScrollDetector scrollDetector;

    /**
     * Side of one life icon, a third of the map grid size; the icons and the right-aligned row
     * labels are laid out in multiples of it.
     */
    private float lifeSize;
    private Sprite redLifeIcon;
    private Sprite greenLifeIcon;
    private Sprite purpleLifeIcon;

    public Sprite background;
    public Sprite backgroundString;

    /**
     * Level-area rectangle in board-local coordinates; rows scroll inside it and touches in it go
     * to the rows.
     */
    public float mLevelAreaX;
    public float mLevelAreaY;
    public float mLevelAreaWidth;
    public float mLevelAreaHeight;
    public Text fullVersionText;
    /**
     * Height of one row, a seventh of the level area, so seven rows fit without scrolling.
     */
    public float elementHeight;
    public Text upgradeText;
    private CustomizeButton upgradeButton;
    public Text updateMapText;
    private CustomizeButton updateMapButton;
    public Text hasMapUpdateText;
    /**
     * Time of the last press on the update button; onClick compares against it to detect a long
     * press.
     */
    public long pressDownTime;

    /**
     * Lays out every part from fractions of the board size. With height 480 the level area starts
     * at 94.8, is 256.8 tall and a row is about 36.7 tall.
     */
    public SelectMapInfoBoard(float x, float y, float width, float height) {
        super(x, y, width, height);
        Font largeFont = FontPool.largeFont;
        Font smallFont = FontPool.smallFont;

        float lifeSize = TDMapEngine.gridSize / 3f;
        this.lifeSize = lifeSize;
        redLifeIcon = new Sprite(0, 0, lifeSize, lifeSize, ImagePool.getImagePool().redLifeRegion);
        greenLifeIcon = new Sprite(0, 0, lifeSize, lifeSize, ImagePool.getImagePool().greenLifeRegion);
        purpleLifeIcon = new Sprite(0, 0, lifeSize, lifeSize, ImagePool.getImagePool().purpleLifeRegion);

        scrollDetector = new SurfaceScrollDetector(this);
        background = new Sprite(x, y, width, height, ImagePool.getImagePool().selectMapRegion);
        // Premultiplied-alpha blending, so transparent parts of the frame leave the rows beneath
        // visible.
        background.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Base size of 239 by 64 scaled by the device camera ratios.
        float backgroundStringWidth = 239 * DeviceInfo.widthCameraRatio;
        float backgroundStringHeight = 64 * DeviceInfo.heightCameraRatio;
        float backgroundStringX = (width - backgroundStringWidth) / 2f;
        // Centers the title vertically within the top quarter of the board.
        float backgroundStringY = (height / 4f - backgroundStringHeight) / 2f;
        backgroundString = new Sprite(backgroundStringX, backgroundStringY, backgroundStringWidth, backgroundStringHeight, ImagePool.getImagePool().chooseMapStringRegion);

        float mLevelAreaX = width * 0.152f;
        float mLevelAreaY = height * 0.1975f;
        float mLevelAreaWidth = width * 0.7f;
        float mLevelAreaHeight = height * 0.535f;

        this.mLevelAreaX = mLevelAreaX;
        this.mLevelAreaY = mLevelAreaY;
        this.mLevelAreaWidth = mLevelAreaWidth;
        this.mLevelAreaHeight = mLevelAreaHeight;
        Resources resources = TDGameEngine.activity.getResources();
        String fullVersionString = resources.getString(R.string.text_full_version);
        Text fullVersionText = new Text(0f, 0f, smallFont, fullVersionString);
        this.fullVersionText = fullVersionText;


        int itemCount = 7;
        float elementHeight = mLevelAreaHeight / itemCount;

        this.elementHeight = elementHeight;

        // The first stage starts running at once. Each stage lasts 2 seconds, so one round of the
        // ring takes 10 seconds. ColorModifier calls setColor on this board, and the override
        // below passes it to the row buttons.
        ColorModifier colorModifier0 = new ColorModifier(2f, 1f, 0.64f, 0, 1f, 0, 0, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                // Restarting stage 1 here keeps the ring going. Without this the tint would stop
                // after the first stage.
                colorModifiers[1].reset();
            }
        });
        colorModifier0.setRemoveWhenFinished(false);
        registerEntityModifier(colorModifier0);
        colorModifiers[0] = colorModifier0;
        colorModifier0 = new ColorModifier(2f, 1f, 0, 0, 1f, 0, 1f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                colorModifiers[2].reset();
            }
        }) {
            {
                // Stages 1 to 4 start out finished, so they do nothing until the previous stage
                // resets them.
                this.mFinished = true;
            }
        };
        colorModifier0.setRemoveWhenFinished(false);
        registerEntityModifier(colorModifier0);
        colorModifiers[1] = colorModifier0;
        colorModifier0 = new ColorModifier(2f, 1f, 0, 1f, 0.62f, 0.12f, 1f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                colorModifiers[3].reset();
            }
        }) {
            {
                this.mFinished = true;
            }
        };
        colorModifier0.setRemoveWhenFinished(false);
        registerEntityModifier(colorModifier0);
        colorModifiers[2] = colorModifier0;
        colorModifier0 = new ColorModifier(2f, 0.62f, 0.12f, 1f, 0, 0, 0.76f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                colorModifiers[4].reset();
            }
        }) {
            {
                this.mFinished = true;
            }
        };
        colorModifier0.setRemoveWhenFinished(false);
        registerEntityModifier(colorModifier0);
        colorModifiers[3] = colorModifier0;
        colorModifier0 = new ColorModifier(2f, 0, 0, 0.76f, 1f, 0.64f, 0, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                colorModifiers[0].reset();
            }
        }) {
            {
                this.mFinished = true;
            }
        };
        colorModifier0.setRemoveWhenFinished(false);
        registerEntityModifier(colorModifier0);
        colorModifiers[4] = colorModifier0;

        String upgradeString = resources.getString(R.string.text_upgrade_to_full_version);
        Text upgradeText = new Text(0f, 0f, largeFont, upgradeString);
        this.upgradeText = upgradeText;

        float upradeTextHeight = upgradeText.getHeight();
        float upradeTextWidth = upgradeText.getWidth();
        // Half of the height left below the level area after reserving 2.5 rows. With height 480
        // this is (480 - 94.8 - 256.8 - 91.7) / 2, about 18.3.
        float bottomButtonSpace = (height - mLevelAreaY - mLevelAreaHeight - 2.5f * elementHeight) / 2;
        // Centers the label inside the button rectangle that the next statement creates.
        upgradeText.setPosition(x + mLevelAreaX + (mLevelAreaWidth - upradeTextWidth) / 2f, y + mLevelAreaY + mLevelAreaHeight + 2f * bottomButtonSpace + (elementHeight - upradeTextHeight) / 2f);
        // The button starts two gaps below the level area and is one row tall and as wide as the
        // area.
        upgradeButton = new CustomizeButton(x + mLevelAreaX, y + mLevelAreaY + mLevelAreaHeight + 2f * bottomButtonSpace, mLevelAreaWidth, elementHeight, true) {
            @Override
            public boolean onClick() {
                // Where billing is supported the click is still consumed but does nothing.
                if (!ApplicationEnvironment.isBillingSupported) {
                    FlurryAgent.onEvent("upgradeToFull", null);
                    // Opens the store page with the platform's view intent and logs an analytics
                    // event first.
                    Intent upgradeIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=mobi.garrelio.avi.full"));
                    TDGameEngine.activity.startActivity(upgradeIntent);
                }
                return true;
            }
        };

        String updateString = resources.getString(R.string.text_update_map);
        Text updateMapText = new Text(0f, 0f, largeFont, updateString);
        this.updateMapText = updateMapText;
        float updradeTextHeight = updateMapText.getHeight();
        float updradeTextWidth = updateMapText.getWidth();
        // Same gap as bottomButtonSpace. The update button sits exactly where the upgrade button
        // does, and which one is drawn and touched depends on isFullVersion.
        float bottomButtonSpace2 = (height - mLevelAreaY - mLevelAreaHeight - 2.5f * elementHeight) / 2;
        updateMapText.setPosition(x + mLevelAreaX + (mLevelAreaWidth - updradeTextWidth) / 2f, y + mLevelAreaY + mLevelAreaHeight + 2f * bottomButtonSpace2 + (elementHeight - updradeTextHeight) / 2f);
        updateMapButton = new CustomizeButton(x + mLevelAreaX, y + mLevelAreaY + mLevelAreaHeight + 2f * bottomButtonSpace2, mLevelAreaWidth, elementHeight, true) {
            @Override
            public void handleWhenPressDown() {
                SelectMapInfoBoard.this.pressDownTime = System.currentTimeMillis();
            }

            @Override
            public boolean onClick() {
                // Read once at click time and captured, so showing the loading board and hiding it
                // inside the runnable follow the same condition.
                final boolean isUpdateUpdateTimeFromServer = UpdateMapUtil.isUpdateUpdateTimeFromServer();
                // a press held longer than two seconds switches to the test map directory
                final boolean isTest = (System.currentTimeMillis() - pressDownTime) > 2000;
                if(!isUpdateUpdateTimeFromServer){
                    ApplicationEngine.showLoadingBoard();
                }
                // The map update itself runs later through addRunnable, after the current UI has
                // been cleared.
                ApplicationEngine.clearShowUI();
                FlurryAgent.onEvent("moreMaps", null);
                ApplicationEngine.addRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The test root directory is switched before updateMap runs, so the update
                        // reads from it.
                        if (isTest) {
                            UpdateMapUtil.activateNewRootDirectory("test");
                        }
                        ApplicationEngine.updateMap();
                        if(!isUpdateUpdateTimeFromServer) {
                            ApplicationEngine.hideLoadingBoard();
                        }
                    }
                });
                return true;
            }
        };
        // One label serves both editions: in the full version it tells of available map updates,
        // otherwise it gives upgrade tips.
        if (ApplicationEnvironment.isFullVersion) {
            String hasMapUpdateString = resources.getString(R.string.text_have_map_update);
            hasMapUpdateText = new Text(0f, 0f, smallFont, hasMapUpdateString);
        } else {
            String fullVersionTips = resources.getString(R.string.text_full_version_tips);
            hasMapUpdateText = new Text(0f, 0f, smallFont, fullVersionTips);
        }
        float hasMapUpdateTextWidth = hasMapUpdateText.getWidth();
        // Right-aligned with the level area and placed one gap below it, between the list and the
        // bottom button.
        float hasMapUpdateTextX = x + mLevelAreaX + mLevelAreaWidth - hasMapUpdateTextWidth;
        float hasMapUpdateTextY = y + mLevelAreaY + mLevelAreaHeight + bottomButtonSpace2;
        hasMapUpdateText.setPosition(hasMapUpdateTextX, hasMapUpdateTextY);
        hasMapUpdateText.setColor(1f, 0f, 0f);
    }

    /**
     * Board-local test: the left edge is inclusive and the right exclusive, while both the top and
     * bottom edges are inclusive.
     */
    public boolean isTouchArea(float touchX, float touchY) {
        return touchX >= mLevelAreaX && touchX < mLevelAreaX + mLevelAreaWidth && touchY >= mLevelAreaY && touchY <= mLevelAreaY + mLevelAreaHeight;

    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Routes the touch either to the visible map rows or to the one bottom button, and on
        // release picks between spring-back and fling.
        final int action = pSceneTouchEvent.getAction();
        final float x = getX();
        final float y = getY();
        final float realMapStartY = mLevelAreaY;
        final float realMapEndY = mLevelAreaY + mLevelAreaHeight;
        // A new press clears any fling or spring-back still running and forgets the last scroll
        // time, so the next scroll measures speed from fresh.
        if (action == TouchEvent.ACTION_DOWN) {
            lastScrollTime = 0;
            scrollSpeed = 0;
            isAutoSroll = false;
            autoScrollWhenStopTouch = false;

        }
        // Stored so that onScroll, which the detector calls during the next line, only moves the
        // list for touches inside the level area.
        isAvailableTouchArea = isTouchArea(pTouchAreaLocalX, pTouchAreaLocalY);
        scrollDetector.onTouchEvent(pSceneTouchEvent);
        if (isAvailableTouchArea) {
            int handleTouch = 0;
            int trueNum = 0;
            final Array<MapInfo> mapInfos = this.mapInfos;
            // Iterates by levelTexts.size, which always equals levelButtons.size and mapInfos.size
            // after updateMapList.
            final int size = levelTexts.size;
            for (int i = 0; i < size; i++) {
                SelectMapButton button = levelButtons.get(i);
                if (button == null) {
                    continue;
                }
                float buttonY = button.getY();

                // A row takes touches only while its center lies strictly inside the area, so
                // half-hidden rows at the edges ignore touches.
                float buttonCenterY = buttonY + elementHeight / 2f;
                if (buttonCenterY <= realMapStartY || buttonCenterY >= realMapEndY) {
                    continue;
                }
                MapInfo mapInfo = mapInfos.get(i);
                if (mapInfo == null) {
                    continue;
                }
                // Full-version maps are locked in the free edition and cannot be tapped.
                if(mapInfo.isFullVersion && !ApplicationEnvironment.isFullVersion){
                    continue;
                }
                // Counts the rows offered the touch. Handling stops at the first negative return,
                // and when the sum of returns equals this count every selection is cleared; with
                // no eligible rows, 0 equals 0.
                trueNum++;
                handleTouch += button.handleTouch(x, y, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
                if (handleTouch < 0) {
                    break;
                }
            }

            // clear the selection while scrolling or when no single button keeps the touch
            if (isSroll || handleTouch < 0 || handleTouch == trueNum) {
                // Heading rows have no button and are skipped.
                for (int i = 0; i < size; i++) {
                    SelectMapButton button = levelButtons.get(i);
                    if (button == null) {
                        continue;
                    }
                    button.isSelected = false;
                }
                // Consumes the flag that updateButtonPosition set, so only a touch that scrolled
                // clears selections.
                isSroll = false;
            }
        } else {
            if (!ApplicationEnvironment.isFullVersion) {
                int handleTouch = upgradeButton.handleTouch(x, y, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
                // Only a return of exactly 0 keeps the button highlighted.
                if (handleTouch < 0 || handleTouch >= 1) {
                    upgradeButton.isSelected = false;
                }
            } else {
                int handleTouch = updateMapButton.handleTouch(x, y, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
                if (handleTouch < 0 || handleTouch >= 1) {
                    updateMapButton.isSelected = false;
                }
            }
        }
        if (action == TouchEvent.ACTION_UP) {
            // yOffset above 0 means the list was pulled down past its top, and below
            // srollMaxHeight means it was pushed past its end. Both cases spring back; otherwise
            // the list coasts with the measured speed.
            if (yOffset > 0 || yOffset < srollMaxHeight) {
                isAutoSroll = true;
            } else {
                autoScrollWhenStopTouch = true;
            }
        }
        return true;
    }

    /**
     * Draws nothing during the slide-in delay. Otherwise it draws the visible rows with their
     * scores, then the frame and title over them, then the bottom button.
     */
    @Override
    protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {

        // During the first half second after updateMapList nothing is drawn, which hides the rows
        // while they wait to slide in.
        if (showInitEffectTime > 0) {
            return;
        }

        final int size = levelTexts.size;
        final Array<Text> levelTexts = this.levelTexts;
        final Array<SelectMapButton> levelButtons = this.levelButtons;
        final float realMapStartY = mLevelAreaY;
        final float realMapEndY = mLevelAreaY + mLevelAreaHeight;
        final float mLevelAreaX = this.mLevelAreaX;
        final float mLevelAreaWidth = this.mLevelAreaWidth;
        final float elementHeight = this.elementHeight;
        final Array<MapInfo> mapInfos = this.mapInfos;
        final Text fullVersionText = this.fullVersionText;
        final float lifeSize = this.lifeSize;
        final int lineWidth = SelectMapInfoBoard.lineWidth;
        for (int i = 0; i < size; i++) {
            Text text = levelTexts.get(i);
            float textY = text.getY();
            // Culls rows lying wholly outside the level area, with one pixel of slack at each
            // edge.
            if (textY + text.getHeight() < realMapStartY - 1 || textY > realMapEndY + 1) {
                continue;
            }
            SelectMapButton button = levelButtons.get(i);
            if (button != null) {
                button.onDraw(pGL, pCamera);
            }
            text.onDraw(pGL, pCamera);
            // draw level or wave
            MapInfo mapInfo = mapInfos.get(i);
            if (mapInfo == null) {
                continue;
            }
            if (mapInfo.isFullVersion && !ApplicationEnvironment.isFullVersion) {
                // Locked maps show the full-version label four icon widths from the right edge
                // instead of a score.
                fullVersionText.setPosition(mLevelAreaWidth - lineWidth - lifeSize * 4f + mLevelAreaX, elementHeight / 2f - lineWidth - lifeSize + textY);
                fullVersionText.onDraw(pGL, pCamera);
            } else {
                // The star value encodes the mode: above 1000 means extreme (purple), above 200
                // red, above 0 green, and 0 or less shows nothing for this row.
                if (ApplicationEnvironment.isShowDefaultModeRecord) {
                    int score = mapInfo.star;
                    boolean isExtreme = false;
                    Sprite icon = null;
                    if (score > 1000) {
                        isExtreme = true;
                        icon = purpleLifeIcon;
                    } else if (score > 200) {
                        icon = redLifeIcon;
                    } else if (score > 0) {
                        icon = greenLifeIcon;
                    } else {
                        continue;
                    }
                    // Red scores are shifted down to a life count, for example 202 becomes 2.
                    if (!isExtreme && score > 200) {
                        score = score - 200;
                    }
                    score = Math.abs(score);
                    int lifeStartIndex = 0;
                    // Draws min(score, 3) icons, filling from the third slot rightward. A green
                    // score of 1 draws one icon three icon widths from the right edge, and a red
                    // 202 draws two.
                    if (score > lifeStartIndex && !isExtreme) {
                        icon.setPosition(mLevelAreaWidth - lineWidth - lifeSize * 3f + mLevelAreaX, elementHeight / 2f - lineWidth - lifeSize + textY);
                        icon.onDraw(pGL, pCamera);
                    }
                    lifeStartIndex++;
                    if (score > lifeStartIndex && !isExtreme) {
                        icon.setPosition(mLevelAreaWidth - lineWidth - lifeSize * 2f + mLevelAreaX, elementHeight / 2f - lineWidth - lifeSize + textY);
                        icon.onDraw(pGL, pCamera);
                    }
                    lifeStartIndex++;
                    if (score > lifeStartIndex && !isExtreme) {
                        icon.setPosition(mLevelAreaWidth - lineWidth - lifeSize + mLevelAreaX, elementHeight / 2f - lineWidth - lifeSize + textY);
                        icon.onDraw(pGL, pCamera);
                    }
                    if (isExtreme) {
                        // Extreme scores are shown as cash instead of icons. A star of 1500 is
                        // drawn as "$8500".
                        int value = 10000 - score;
                        ChangeableText text2 = levelExtremeTexts.get(i);
                        // The label is built once per row index. Its five-character capacity
                        // limits later setText calls.
                        if (text2 == null) {
                            // Room for "$" plus four digits: the score is above 1000, so the cash
                            // is below 9000.
                            text2 = new ChangeableText(0, 0, FontPool.mediumFont, "$" + String.valueOf(value), 5);
                            levelExtremeTexts.put(i, text2);
                            levelExtremeValueTexts.put(i, value);
                            text2.setColor(1, 0, 0.8f);
                        } else {
                            text2.setText("$" + String.valueOf(value));
                        }
                        // Right-aligned half an icon width in from the area's right edge. Its
                        // width is read after setText, so changing digit counts stay aligned.
                        text2.setPosition(mLevelAreaWidth - lineWidth - lifeSize * 0.5f - text2.getWidth() + mLevelAreaX, elementHeight / 2f - lineWidth - lifeSize + textY);
                        text2.onDraw(pGL, pCamera);
                    }
                } else {
                    // When default-mode records are off, the row shows its endless-mode wave count
                    // in yellow, up to three characters.
                    int value = mapInfo.endLessWaves;
                    ChangeableText text2 = levelEndlessTexts.get(i);
                    if (text2 == null) {
                        text2 = new ChangeableText(0, 0, FontPool.mediumFont, String.valueOf(value), 3);
                        levelEndlessTexts.put(i, text2);
                        levelEndlessValueTexts.put(i, value);
                        text2.setColor(1, 1, 0);
                    } else {
                        text2.setText(String.valueOf(value));
                    }
                    text2.setPosition(mLevelAreaWidth - lineWidth - lifeSize * 0.5f - text2.getWidth() + mLevelAreaX, elementHeight / 2f - lineWidth - lifeSize + textY);
                    text2.onDraw(pGL, pCamera);
                }
            }
        }

        // The frame is drawn after the rows, so it lies on top of them.
        background.onDraw(pGL, pCamera);
        backgroundString.onDraw(pGL, pCamera);

        // Free edition: the upgrade button, with its tips label always shown. Full edition: the
        // update button, with the update notice only while maps are downloadable.
        if (!ApplicationEnvironment.isFullVersion) {
            upgradeText.onDraw(pGL, pCamera);
            upgradeButton.onDraw(pGL, pCamera);
            hasMapUpdateText.onDraw(pGL, pCamera);
        } else {
            updateMapText.onDraw(pGL, pCamera);
            updateMapButton.onDraw(pGL, pCamera);
            if (UpdateMapUtil.getDownloadableMapTotal() > 0) {
                hasMapUpdateText.onDraw(pGL, pCamera);
            }
        }
    }

    /**
     * Seconds left of the slide-in delay; updateMapList sets it to 0.5.
     */
    public float showInitEffectTime;
    /**
     * Total height of all rows.
     */
    public float elementHeightTotal;
    /**
     * How far the rows have moved from their laid-out positions. 0 is the top rest position and
     * srollMaxHeight the bottom one.
     */
    public float yOffset;

    /**
     * Set while a spring-back pulls yOffset into the range [srollMaxHeight, 0].
     */
    public boolean isAutoSroll;
    /**
     * Whether the last move came from a finger scroll; onAreaTouched reads it to clear selections.
     */
    public boolean isSroll;
    /**
     * Fling speed in pixels per second, measured during scrolling and decayed after release.
     */
    public float scrollSpeed;
    /**
     * Lowest allowed yOffset. It is negative when there are more than seven rows, otherwise 0.
     */
    public float srollMaxHeight;
    /**
     * Time of the previous scroll step in milliseconds; 0 means none since the last press.
     */
    public long lastScrollTime;
    /**
     * Set on release inside the allowed range to let the list coast.
     */
    public boolean autoScrollWhenStopTouch;
    private boolean isAvailableTouchArea;

    /**
     * Runs the slide-in delay, the spring-back and the fling on each frame.
     */
    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (showInitEffectTime > 0) {
            showInitEffectTime -= pSecondsElapsed;
            if (showInitEffectTime <= 0) {
                showInitEffectTime = 0;
                // Once the delay ends, all rows are pushed down by one area height (yOffset
                // becomes that height) and the spring-back slides them up into place.
                isAutoSroll = true;
                updateButtonPosition(mLevelAreaHeight, false);
            }
        }
        if (isAutoSroll) {
            float srollMaxHeight = this.srollMaxHeight;
            float yOffset = this.yOffset;
            if (yOffset > 0) {
                float speed = -mLevelAreaHeight * 3 * pSecondsElapsed;
                // Moves at three area heights per second, slowing to a tenth of an area height per
                // second once within 1/15 of an area height of the rest position. With an area of
                // 300 that is 900 px/s, then 30 px/s below 20 px.
                if (yOffset < mLevelAreaHeight / 15f) {
                    speed = -mLevelAreaHeight / 10f * pSecondsElapsed;
                }
                // Clamps the last step so the list lands exactly on the rest position and does not
                // overshoot.
                if (yOffset + speed < 0) {
                    updateButtonPosition(-yOffset, false);
                } else {
                    updateButtonPosition(speed, false);
                }
            } else if (yOffset < srollMaxHeight) {
                float speed = mLevelAreaHeight * 3 * pSecondsElapsed;
                // Mirror of the case above: it moves the rows down toward srollMaxHeight with the
                // same slowdown near the target.
                if (srollMaxHeight - yOffset < mLevelAreaHeight / 15f) {
                    speed = mLevelAreaHeight / 10f * pSecondsElapsed;
                }
                if (yOffset + speed > srollMaxHeight) {
                    updateButtonPosition(srollMaxHeight - yOffset, false);
                } else {
                    updateButtonPosition(speed, false);
                }
            } else {
                // Once inside the range the spring-back stops; the next frame's check keeps it
                // off.
                isAutoSroll = false;
            }
        }
        // Coasting after release. It is cut short at either end by clamping to the limit and
        // clearing the speed.
        if (autoScrollWhenStopTouch && scrollSpeed != 0) {
            float speed = scrollSpeed * pSecondsElapsed;
            float yOffset = this.yOffset;
            float srollMaxHeight = this.srollMaxHeight;
            // A downward step that would cross the top stops exactly at yOffset 0.
            if (yOffset + speed > 0 && speed > 0) {
                speed = -yOffset;
                scrollSpeed = 0;
                autoScrollWhenStopTouch = false;
            }
            // An upward step that would pass the last row stops exactly at srollMaxHeight.
            if (yOffset + speed < srollMaxHeight && speed < 0) {
                speed = srollMaxHeight - yOffset;
                scrollSpeed = 0;
                autoScrollWhenStopTouch = false;
            }
            updateButtonPosition(speed, false);
            if (autoScrollWhenStopTouch) {
                // Each frame removes the fraction pSecondsElapsed of the speed, for example about
                // 1.7% per frame at 60 fps. Coasting ends once it falls to 2 px/s or less.
                scrollSpeed -= scrollSpeed * pSecondsElapsed;
                if (Math.abs(scrollSpeed) <= 2) {
                    scrollSpeed = 0;
                    autoScrollWhenStopTouch = false;
                }
            }
        }
    }

    @Override
    public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) {
        // Ignores drags that started or moved outside the level area, as decided by the latest
        // onAreaTouched.
        if (isAvailableTouchArea) {
            updateButtonPosition(pDistanceY, true);
        }
    }

    /**
     * Forwards the tint only to row buttons, so the color modifiers registered on this board tint
     * the buttons and not the board itself.
     */
    @Override
    public void setColor(float red, float green, float blue) {
        final Array<SelectMapButton> levelButtons = this.levelButtons;
        int size = levelButtons.size;
        for (int i = 0; i < size; i++) {
            SelectMapButton button = levelButtons.get(i);
            if(button == null){
                continue;
            }
            button.setColor(red, green, blue);
        }
    }

    /**
     * Shifts every row by distanceY and adds it to yOffset. Finger scrolls (isSroll true) also
     * estimate the fling speed.
     */
    public void updateButtonPosition(float distanceY, boolean isSroll) {
        if(isSroll) {
            // The first scroll step after a press only records the time, because ACTION_DOWN reset
            // lastScrollTime to 0.
            if (lastScrollTime != 0) {
                long currentTime = System.currentTimeMillis();
                float deltaTime = (currentTime - lastScrollTime) / 1000f;
                // Floors the interval at 10 ms so rapid events cannot produce huge speeds. A 15 px
                // move 5 ms after the last one gives 1500 px/s and not 3000.
                if(deltaTime < 0.01){
                    deltaTime = 0.01f;
                }
                float newSpeed = distanceY / deltaTime;
                // A zero-distance step keeps the previous speed, so a final still event does not
                // cancel the fling.
                if(newSpeed != 0) {
                    scrollSpeed = newSpeed;
                }
                lastScrollTime = currentTime;
            } else {
                lastScrollTime = System.currentTimeMillis();
            }
        }
        yOffset = yOffset + distanceY;
        // The spring-back and fling pass false here, so only finger scrolls leave the flag set for
        // onAreaTouched.
        this.isSroll = isSroll;
        int size = levelTexts.size;
        final Array<Text> levelTexts = this.levelTexts;
        final Array<SelectMapButton> levelButtons = this.levelButtons;
        for (int i = 0; i < size; i++) {
            Text text = levelTexts.get(i);
            float textY = text.getY();
            textY += distanceY;
            text.setPosition(text.getX(), textY);
            // Heading rows have only a text, so only it moves.
            SelectMapButton button = levelButtons.get(i);
            if (button != null) {
                float buttonY = button.getY();
                buttonY += distanceY;
                button.setPosition(button.getX(), buttonY);
            }
        }
    }

    /**
     * Rebuilds all rows from MapUtil.mapDirectoryInfos, laying row n at n row heights below the
     * area top, and resets all scroll state. Cached score labels keyed by row index are kept and
     * re-texted on the next draw.
     */
    public void updateMapList() {
        final Array<MapDirectory> mapDirectoryInfos = MapUtil.mapDirectoryInfos;
        final int directorySize = mapDirectoryInfos.size;
        int rowCount = 0;
        final float mLevelAreaX = this.mLevelAreaX;
        final float mLevelAreaY = this.mLevelAreaY;
        final float mLevelAreaWidth = this.mLevelAreaWidth;
        final float elementHeight = this.elementHeight;
        final Font mediumFont = FontPool.mediumFont;
        final Font largeFont = FontPool.largeFont;
        final int lineWidth = SelectMapInfoBoard.lineWidth;
        final float mapNameX = mLevelAreaX + lineWidth;
        final float directoryNameRight = mLevelAreaX + mLevelAreaWidth - lineWidth;
        // The three arrays are cleared and refilled together, so they stay index-aligned.
        mapInfos.clear();
        levelTexts.clear();
        levelButtons.clear();
        for (int i = 0; i < directorySize; i++) {
            MapDirectory directory = mapDirectoryInfos.get(i);
            String name = directory.name;
            Array<MapInfo> maps = directory.maps;
            int mapSize = maps.size;
            // Directories without a name get no heading, and their maps follow the previous rows
            // directly.
            if (name != null) {
                boolean showDirectory = true;
                // with option 2 a directory is only listed while it still has a map without stars
                if (ApplicationEnvironment.showMapOption == 2) {
                    showDirectory = false;
                    for (int j = 0; j < mapSize; j++) {
                        if (maps.get(j).star == 0) {
                            showDirectory = true;
                            break;
                        }
                    }
                }
                // With option 2, a directory whose maps all have stars is skipped entirely, so its
                // maps are not listed either.
                if (!showDirectory) {
                    continue;
                }
                Text directoryText = new Text(0f, 0f, largeFont, name);
                // Directory names are right-aligned and vertically centered in their row.
                directoryText.setPosition(directoryNameRight - directoryText.getWidth(),
                        rowCount * elementHeight + mLevelAreaY + (elementHeight - directoryText.getHeight()) / 2f);
                levelTexts.add(directoryText);
                // A heading takes a row index but has no button or map info; the null placeholders
                // keep the arrays aligned.
                levelButtons.add(null);
                mapInfos.add(null);
                rowCount++;
            }
            for (int j = 0; j < mapSize; j++) {
                MapInfo mapInfo = maps.get(j);
                // Option 2 lists only maps without stars.
                if (ApplicationEnvironment.showMapOption == 2 && mapInfo.star > 0) {
                    continue;
                }
                String mapName = mapInfo.mapName;
                final String mapId = mapInfo.id;
                Text text = new Text(0f, 0f, mediumFont, mapName);
                text.setPosition(mapNameX, rowCount * elementHeight + mLevelAreaY + (elementHeight - text.getHeight()) / 2f);
                // Locked full-version maps are greyed here and ignored by the touch and score
                // code.
                if (mapInfo.isFullVersion && !ApplicationEnvironment.isFullVersion) {
                    text.setColor(0.5f, 0.5f, 0.5f);
                }
                levelTexts.add(text);
                // The button covers the full row width and moves with its text during scrolling.
                SelectMapButton button = new SelectMapButton(mLevelAreaX, mLevelAreaY + rowCount * elementHeight,
                        mLevelAreaWidth, elementHeight, 2f) {
                    @Override
                    public void onClick() {
                        ApplicationEngine.showLoadingBoard();
                        // The game start is posted through addRunnable, so the loading board can
                        // show first.
                        ApplicationEngine.addRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ApplicationEngine.clearShowUI();
                                try {
                                    ApplicationEngine.startGame(mapId);
                                } catch (Throwable e) {
                                    // If the start fails the error is logged and the main menu is
                                    // reloaded, and the loading board is still hidden on the next
                                    // line.
                                    Log.e("MainMenuBoard", "can't start Game.", e);
                                    ApplicationEngine.clearShowUI();
                                    ApplicationEngine.onLoadMainMenu();
                                }
                                ApplicationEngine.hideLoadingBoard();
                            }
                        });
                    }
                };
                mapInfos.add(mapInfo);
                button.setColor(1f, 0.64f, 0f);
                levelButtons.add(button);
                rowCount++;
            }
        }
        // Starts the half-second delay; when it ends, onManagedUpdate pushes the rows down and
        // slides them in.
        showInitEffectTime = 0.5f;
        elementHeightTotal = rowCount * elementHeight;
        // Seven rows fit in the area, so the excess sets the scroll limit. Ten rows give
        // srollMaxHeight = -3 row heights.
        if (rowCount - 7 > 0) {
            srollMaxHeight = -((rowCount - 7) * elementHeight);
        } else {
            srollMaxHeight = 0;
        }
        // The new rows are laid out at offset 0, so any old offset and fling state would be stale.
        yOffset = 0;
        isAutoSroll = false;
        scrollSpeed = 0;
        lastScrollTime = 0;
        autoScrollWhenStopTouch = false;
        isAvailableTouchArea = false;
    }
}
