/*
 * Runs the HUD strip at the bottom of the game screen, which switches between a tower list (wave
 * sandglass, wave number and one build button per buildable tower) and the detail board of a
 * selected tower; the player's money is drawn above the strip in either state. showStatus holds
 * the state; showTowerList and showTowerDetail move between states, and the draw, update and touch
 * handlers branch on it. Strip touches are routed by x column to the sandglass or a button, or
 * passed to the shown detail board. Scene touches feed a click detector whose click returns to the
 * tower list.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.data.TDTowerEntity;
import mobi.garrelio.avi.engine.map.data.ExtraExistTowerOnMap;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.andengine.entity.RotunditySandglass;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ClickDetector;
import org.anddev.andengine.opengl.font.Font;

/**
 * Info board at the bottom of the screen
 *
 */
public class UndersideInfoBoard extends TouchInfoBoard implements Scene.IOnSceneTouchListener,
                ClickDetector.IClickDetectorListener {

    /**
     * 0: nothing shown, 1: tower list, 2: tower detail
     */
    public int showStatus;

    /**
     * Fed every scene touch by onSceneTouchEvent; a recognised click calls onClick.
     */
    public ClickDetector clickDetector = new ClickDetector(this);

    /**
     * Wave timer
     */
    public final RotunditySandglass waveSandglassShape;

    /**
     * Towers that can be built
     */
    private final List<TowerDefine> towerDefines;

    /**
     * Buttons of the buildable towers
     */
    private final TowerButton[] towerButtons;

    /**
     * Detail boards, one per tower define
     */
    private final TowerDetailBoard[] towerDetails;

    /**
     * Width of the first and the last element
     */
    private final float firstOrLastElementWidth;

    /**
     * Width of the other elements
     */
    private final float elementWidth;


    /**
     * Money text
     */
    private final ChangeableText moneyText;

    /**
     * Wave number text
     */
    private final ChangeableText waveNumText;

    /**
     * Money value last written to moneyText, compared each update to skip unneeded setText calls.
     */
    private int money;

    private int waveNum = 0;

    /**
     * All tower defines, including towers already placed on the map
     */
    public List<TowerDefine> allTowerDefines;

    /**
     * Difficulty level
     */
    private int mode = 0;

    // Constructors
    // ===========================================================

    public UndersideInfoBoard(float x, float y, float width, float height, List<TowerDefine> towerDefines) {
        // Registers this board as the scene's touch listener, replacing whatever listener was set
        // before.
        super(x, y, width, height);
        TDGameEngine.scene.setOnSceneTouchListener(this);
        this.towerDefines = towerDefines;
        towerButtons = new TowerButton[towerDefines.size()];
        // Works on a copy so that added map towers never reach the caller's list; build buttons
        // are made only for the original defines.
        List<TowerDefine> towerDefines2 = new ArrayList<TowerDefine>();
        towerDefines2.addAll(towerDefines);

        List<ExtraExistTowerOnMap> listExtraExistTowerOnMap =
                        TDGameEngine.mapDefine.extraExistTowerOnMaps;

        // towers placed on the map in advance are added to the list too, so that their details can be shown
        if (towerDefines2.size() < 5 && listExtraExistTowerOnMap != null) {
            // Extra map towers are merged only while fewer than five defines are buildable.
            int forSize = listExtraExistTowerOnMap.size();

            // The inner scan compares defines by reference and skips any already listed; since the
            // list grows as it goes, repeats among the map towers are skipped too.
            OUT: for (int i = 0; i < forSize; i++) {

                final ExtraExistTowerOnMap tmpExtraExistTowerOnMap = listExtraExistTowerOnMap.get(i);
                int forTowerSize = towerDefines2.size();
                TowerDefine tD = tmpExtraExistTowerOnMap.towerDefine;
                for (int j = 0; j < forTowerSize; j++) {
                    // skip duplicates
                    if (towerDefines2.get(j) == tD)
                        continue OUT;
                }
                towerDefines2.add(tD);

            }
        }
        allTowerDefines = towerDefines2;
        // Slots stay null until showTowerDetail first needs a board for that define.
        towerDetails = new TowerDetailBoard[towerDefines2.size()];

        float unitSize = GameSceneUtil.getUnitActualSize();

        // the wave timer and the tower buttons are laid out in one row
        int elementNum = towerDefines.size() + 1;
        // The row holds elementNum elements with elementNum + 1 equal gaps. Example: width 800,
        // four towers and unit 64 give spacing (800 - 320) / 6 = 80, elementWidth 144 and outer
        // columns of 184, and 184 + 3 × 144 + 184 = 800.
        float spacing = (width - elementNum * unitSize) / (elementNum + 1);
        elementWidth = spacing + unitSize;
        firstOrLastElementWidth = spacing / 2 + elementWidth;

        float uiDistanceY =
                        (height - unitSize - FontPool.smallFont.getLineHeight()) / 3;
        // Must come before any TowerDetailBoard is built, since their constructors read the static
        // layout it stores.
        TowerDetailBoard.initTowerDetail(x, y, width, height);

        waveSandglassShape = new RotunditySandglass(spacing + x, uiDistanceY + y,
                        unitSize, unitSize);
        int waveNum2 = TDGameEngine.map.waves.getCurrentWaveNum();

        mode = TDGameEngine.difficultyLevel;
        waveNum = waveNum2;

        // difficulty level 6 shows the wave number without a total
        String waveNumStrLocal2 =
                        mode == 6 ? String.valueOf(waveNum2) : waveNum2
                                        + "/"
                                        + TDGameEngine.map.waves.defineWaveTotal;

        // Capacity of 7 characters limits how long the wave text can grow through setText.
        ChangeableText waveNumText2 =
                        new ChangeableText(0, 0, FontPool.smallFont, waveNumStrLocal2, 7);
        waveNumText2.setPosition(spacing + x + (unitSize - waveNumText2.getWidth())
                        / 2, uiDistanceY + y + unitSize + uiDistanceY);
        waveNumText = waveNumText2;

        // tower buttons
        float px = spacing + x + elementWidth;
        // py is a height offset passed to each button, not an absolute position: one gap, one unit
        // and one text line.
        float py = uiDistanceY + unitSize + FontPool.smallFont.getLineHeight();
        for (int i = 0, l = towerButtons.length; i < l;) {
            towerButtons[i] = new TowerButton(px, uiDistanceY + y, unitSize, py, towerDefines.get(i));
            i++;
            px += elementWidth;
        }
        // showStatus is still 0 here, so this switches the board to the tower list.
        showTowerList();

        int money2 = UserGameInfo.money;
        String money22 = "$" + money2;
        money = money2;
        ChangeableText changeableText =
                        new ChangeableText(0, 0, FontPool.smallFont, money22, 6);
        // Centres the money text horizontally and places it just above the strip's top edge.
        changeableText.setPosition((width - changeableText.getWidth()) / 2 + x, y
                        - changeableText.getHeight());
        moneyText = changeableText;

    }

    // ===========================================================
    // Method
    // ===========================================================

    private void removeTowerDetail() {
        // Hides every shown detail board and returns to state 0; it does nothing in other states.
        if (showStatus == 2) {
            TowerDetailBoard tmp[] = towerDetails;

            for (int i = 0; i < allTowerDefines.size(); i++) {
                if (tmp[i] == null || !tmp[i].isShow) {
                    continue;
                } else {
                    tmp[i].hide();
                }
            }
            showStatus = 0;
        }
    }

    private void removeTowerList() {
        if (showStatus == 1) {
            showStatus = 0;
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                    float pTouchAreaLocalY) {
        // During playback, or while the engine is not in status 5 and started, touches are
        // consumed but ignored.
        if (TDGameEngine.isPlayback) {
            return true;
        }
        if (TDGameEngine.status != 5 || !TDGameEngine.isStarted) {
            return true;
        }
        int showStatus = this.showStatus;
        TowerButton tmpTowerButtons[] = towerButtons;
        TowerDetailBoard tmpTowerDetails[] = towerDetails;

        int j = tmpTowerButtons.length;
        int k = allTowerDefines.size();

        float firstOrLastElementWidthLocal = firstOrLastElementWidth;
        float elementWidthLocal = elementWidth;
        switch (pSceneTouchEvent.getAction()) {
            case TouchEvent.ACTION_DOWN:

                if (showStatus == 1) {

                    // The first column, the outer gap plus half an element, belongs to the wave
                    // sandglass.
                    if (pTouchAreaLocalX < firstOrLastElementWidthLocal) {
                        return waveSandglassShape.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
                                        pTouchAreaLocalY);
                    }

                    float px = firstOrLastElementWidthLocal + elementWidthLocal;
                    int i = 0;

                    while (i < j) {
                        if (pTouchAreaLocalX < px) {
                            return tmpTowerButtons[i].onAreaTouched(pSceneTouchEvent,
                                            pTouchAreaLocalX, pTouchAreaLocalY);
                        }

                        // Column right edges grow by elementWidth, and the last by the wider outer
                        // width. With the example layout and four buttons the edges are 328, 472,
                        // 616 and 800.
                        if (++i == j - 1) {
                            px += firstOrLastElementWidthLocal; // the last element is wider
                        } else {
                            px += elementWidthLocal;
                        }
                    }

                } else if (showStatus == 2) {
                    TowerDetailBoard tmp[] = tmpTowerDetails;

                    // Only the first board marked as shown gets the touch.
                    for (int i = 0; i < k; i++) {
                        if (tmp[i] == null || !tmp[i].isShow) {
                            continue;
                        } else {
                            return tmp[i].onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
                                            pTouchAreaLocalY);
                        }
                    }
                }
                break;
            case TouchEvent.ACTION_MOVE:
                // A move, release or cancel goes to the button holding the same pointer, so a drag
                // started on a button stays with it outside its column.
                if (showStatus == 1) {
                    for (int i = 0; i < j; i++) {
                        // Matches the pointer against the id each button recorded, so the event
                        // reaches the button that took the finger down.
                        if (tmpTowerButtons[i].eventPointerId == pSceneTouchEvent.getPointerID()) {
                            return tmpTowerButtons[i].onAreaTouched(pSceneTouchEvent,
                                            pTouchAreaLocalX, pTouchAreaLocalY);
                        }
                    }
                } else if (showStatus == 2) {
                    TowerDetailBoard tmp[] = tmpTowerDetails;

                    for (int i = 0; i < k; i++) {
                        if (tmp[i] == null || !tmp[i].isShow) {
                            continue;
                        } else {
                            return tmp[i].onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
                                            pTouchAreaLocalY);
                        }
                    }
                }
                break;
            case TouchEvent.ACTION_CANCEL:
            case TouchEvent.ACTION_UP:
                if (showStatus == 1) {
                    for (int i = 0; i < j; i++) {
                        if (tmpTowerButtons[i].eventPointerId == pSceneTouchEvent.getPointerID()) {
                            return tmpTowerButtons[i].onAreaTouched(pSceneTouchEvent,
                                            pTouchAreaLocalX, pTouchAreaLocalY);
                        }
                    }
                } else if (showStatus == 2) {
                    TowerDetailBoard tmp[] = tmpTowerDetails;

                    for (int i = 0; i < k; i++) {
                        if (tmp[i] == null || !tmp[i].isShow) {
                            continue;
                        } else {
                            return tmp[i].onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
                                            pTouchAreaLocalY);
                        }
                    }
                }
                break;
        }
        // Touches no handler claimed still count as consumed.
        return true;
    }

    @Override
    public void onClick(ClickDetector pClickDetector, TouchEvent pTouchEvent) {

        // A click anywhere on the scene while the game runs, outside playback, returns to the
        // tower list through the engine's board reference.
        if (TDGameEngine.status == 5 && TDGameEngine.isStarted
                        && !TDGameEngine.isPlayback) {
            TDGameEngine.undersideInfoBoard.showTowerList();
        }
    }

    @Override
    protected void onManagedDraw(GL10 pGL, Camera pCamera) {
        final int showStatus = this.showStatus;

        // Money is drawn in every state, including state 0, where nothing else is drawn.
        moneyText.onDraw(pGL, pCamera);

        if (showStatus == 1) {
            waveSandglassShape.onDraw(pGL, pCamera);
            waveNumText.onDraw(pGL, pCamera);
            TowerButton tmp[] = towerButtons;
            for (TowerButton tb : tmp) {
                tb.onDraw(pGL, pCamera);
            }
        } else if (showStatus == 2) {
            TowerDetailBoard tmp[] = towerDetails;
            int l = tmp.length;
            for (int i = 0; i < l;) {
                if (tmp[i] != null && tmp[i].isShow) {
                    tmp[i].onDraw(pGL, pCamera);
                }
                i++;
            }
        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {

        // The sandglass advances each frame even while the detail board hides it.
        waveSandglassShape.onUpdate(pSecondsElapsed);
        int waveNum2 = TDGameEngine.map.waves.getCurrentWaveNum();

        // The wave text is rebuilt when the wave or the difficulty changes; at difficulty 6 the
        // total is left out.
        if (waveNum2 != waveNum || TDGameEngine.difficultyLevel != mode) {
            if (TDGameEngine.difficultyLevel == 6) {
                waveNumText.setText(String.valueOf(waveNum2));
            } else {
                waveNumText.setText(waveNum2 + "/" + TDGameEngine.map.waves.defineWaveTotal);
            }

            waveNum = waveNum2;
            mode = TDGameEngine.difficultyLevel;

        }

        int money1 = UserGameInfo.money;

        // setText is called only when the money differs from the value last shown.
        if (money != money1) {
            this.money = money1;
            moneyText.setText("$" + money);
        }

        int showStatus = this.showStatus;
        // go back to the tower list when the shown tower left the map
        if (showStatus == 2) {
            TowerDetailBoard tmp[] = towerDetails;
            int l = tmp.length;
            for (int i = 0; i < l; i++) {
                if (tmp[i] == null || !tmp[i].isShow)
                    continue;
                // Returns right after switching, since showTowerList has hidden the board this
                // loop was checking.
                if (!tmp[i].towerEntity.isExistMap) {
                    showTowerList();
                    return;
                }
            }
        }
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // Every scene touch goes to the click detector and is reported as handled.
        this.clickDetector.onTouchEvent(pSceneTouchEvent);

        return true;
    }

    /**
     * Shows the details of the selected tower
     */
    public void showTowerDetail(TDTowerEntity towerEntity) {
        // Towers no longer on the map are ignored.
        if (towerEntity.isExistMap) {

            final int showStatus = this.showStatus;

            if (showStatus == 0) {
                List<TowerDefine> towerDefinesLocal = allTowerDefines;
                TowerDetailBoard tmp[] = towerDetails;
                int l = tmp.length;
                TowerDefine towerDefineTmp = towerEntity.towerDefine;
                boolean found = false;
                for (int i = 0; i < l;) {
                    // Boards are matched by define name, not by reference, and created on first
                    // use. Every matching slot is shown; if none matches, the board falls back to
                    // the tower list.
                    if (towerDefineTmp.name.equals(towerDefinesLocal.get(i).name)) {
                        if (tmp[i] == null) {
                            tmp[i] = new TowerDetailBoard(towerEntity);
                        }
                        tmp[i].show(towerEntity);
                        found = true;
                    }
                    i++;
                }
                this.showStatus = found ? 2 : 1;
            } else if (showStatus == 1) {
                // removeTowerList resets the state to 0, so the nested call takes the first branch
                // and does not recurse again.
                removeTowerList();
                showTowerDetail(towerEntity);
            } else if (showStatus == 2) {
                // The old board is hidden first, which resets the state to 0 before the new tower
                // is shown.
                removeTowerDetail();
                showTowerDetail(towerEntity);
            }
        }
    }

    /**
     * Shows the tower list
     */
    public void showTowerList() {
        // From state 2 the detail board is hidden, which sets 0, and the nested call then moves to
        // 1; state 1 and unknown values are left as they are.
        int showStatus = this.showStatus;

        switch (showStatus) {
            case 0:
                this.showStatus = 1;
                break;
            case 1:
                break;
            case 2:
                removeTowerDetail();
                showTowerList();
                break;
            default:
                break;
        }
    }

    /**
     * Buttons are refreshed only while the tower list is shown.
     */
    public void update() {
        TowerButton[] tmp = towerButtons;
        int l = tmp.length;

        if (showStatus == 1) {
            for (int i = 0; i < l;) {
                tmp[i].update();
                i++;
            }
        }
    }

}
