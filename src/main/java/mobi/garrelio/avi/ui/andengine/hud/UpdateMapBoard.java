/*
 * Shows a scrollable list of downloadable maps under directory headers, with one action button
 * below it whose role follows UpdateMapUtil.updateStatus: download, cancel or refresh.
 * updateMapList rebuilds the parallel levelTexts and levelButtons arrays and the scroll bounds.
 * onAreaTouched feeds each touch to the scroll detector, so onScroll can move rows through
 * updateButtonPosition, and otherwise hands it to the one button currently live. onManagedUpdate
 * springs the list back inside its bounds or lets a released fling decay, and onManagedDraw culls
 * off-area rows before drawing the status text and button. Five chained ColorModifiers tint the
 * row buttons through the overridden setColor.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.res.Resources;
import android.view.MotionEvent;

import com.badlogic.gdx.utils.Array;
import com.flurry.android.FlurryAgent;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.update.map.DownloadableMap;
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

public class UpdateMapBoard extends TouchInfoBoard implements ScrollDetector.IScrollDetectorListener {

  /**
   * Rows in display order, one Text per header or map name; levelButtons keeps the same length and
   * indexes and holds null for header rows, so draw and scroll code pair them by index.
   */
  public Array<Text>               levelTexts        = new Array<Text>();
  public Array<SelectMapButton>    levelButtons      = new Array<SelectMapButton>();

  /**
   * Sum of all offsets applied to the rows since the last updateMapList: 0 at the top and negative
   * when scrolled down. At rest it lies between srollMaxHeight and 0, and values outside that
   * range trigger the spring-back in onManagedUpdate.
   */
  public float                     yOffset;
  public boolean                   isAutoSroll;
  /**
   * Set on release while the list is within bounds, so onManagedUpdate keeps moving it at
   * scrollSpeed until the speed decays.
   */
  public boolean                   autoScrollWhenStopTouch;
  /**
   * Time in milliseconds of the previous finger scroll step; 0 means no sample yet, so the next
   * step only records the time.
   */
  public long                      lastScrollTime;
  /**
   * Last non-zero finger speed in pixels per second, signed like the offsets.
   */
  public float                     scrollSpeed;
  /**
   * Lowest allowed yOffset: minus the height of rows beyond the seven visible ones, or 0 when all
   * rows fit.
   */
  public float                     srollMaxHeight;
  public float                     elementHeightTotal;
  public boolean                   isSroll;

  public Sprite                    background;
  public Sprite                    backgroundString;

  public float                     mLevelAreaX;
  public float                     mLevelAreaY;
  public float                     mLevelAreaWidth;
  public float                     mLevelAreaHeight;
  public float                     elementHeight;

  /**
   * Inset in pixels between the list edges and the row labels.
   */
  private static int               lineWidth         = 2;

  public Text                      downloadMapText;
  private CustomizeButton          downloadMapButton;

  public Text                      cancelText;
  private CustomizeButton          cancelButton;

  public Text                      refreshText;
  private CustomizeButton          refreshButton;

  public ChangeableText            updateInfoText;

  public SurfaceScrollDetector     scrollDetector    = new SurfaceScrollDetector(this);

  /**
   * Whether the current touch lies inside the list area.
   */
  private boolean                  isAvailableTouchArea;

  public ColorModifier[]           colorModifiers    = new ColorModifier[5];

  /**
   * Remaining-map count captured when a download starts, used as the denominator of the progress
   * text.
   */
  private int                      updateMapTotal;

  /**
   * Builds every sprite, text and button once, placing them by fractions of the board size: the
   * list area starts at 15.2% of the width and spans 70%, and starts at 19.75% of the height and
   * spans 53.5%.
   */
  public UpdateMapBoard(float pX, float pY, float pWidth, float pHeight) {
    super(pX, pY, pWidth, pHeight);

    Font largeFont = FontPool.largeFont;

    background = new Sprite(pX, pY, pWidth, pHeight, ImagePool.getImagePool().selectMapRegion);
    background.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

    // The list title image is 239 by 64 units scaled by the camera ratios, centered horizontally
    // and vertically within the top quarter of the board.
    float scrollBackgroundWidth = 239 * DeviceInfo.widthCameraRatio;
    float scrollBackgroundHeight = 64 * DeviceInfo.heightCameraRatio;

    backgroundString = new Sprite((pWidth - scrollBackgroundWidth) / 2, (pHeight / 4 - scrollBackgroundHeight) / 2, scrollBackgroundWidth, scrollBackgroundHeight, ImagePool
        .getImagePool().mapListStringRegion);

    mLevelAreaX = pWidth * 0.152f;
    mLevelAreaY = pHeight * 0.1975f;
    mLevelAreaWidth = pWidth * 0.70f;
    mLevelAreaHeight = pHeight * 0.535f;

    Resources resources = TDGameEngine.activity.getResources();

    // seven rows are visible in the list area
    elementHeight = mLevelAreaHeight / 7;

    // the five color modifiers restart each other in a cycle
    colorModifiers[0] = new ColorModifier(2, 1f, 0.64f, 0f, 1f, 0f, 0f, new IEntityModifier.IEntityModifierListener() {
      @Override
      public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pEntity) {
        colorModifiers[1].reset();
      }
    });
    // Kept registered after finishing so a later reset can restart it; if it were removed, the
    // cycle would stop.
    colorModifiers[0].setRemoveWhenFinished(false);
    this.registerEntityModifier(colorModifiers[0]);
    colorModifiers[1] = new ColorModifier(2, 1f, 0f, 0f, 1f, 0f, 1f, new IEntityModifier.IEntityModifierListener() {
      @Override
      public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pEntity) {
        colorModifiers[2].reset();
      }
    }) {
      {
        // Starts out finished so that only colorModifiers[0] runs at first; this one begins when
        // the previous modifier's listener resets it, giving a 10-second loop of five 2-second
        // fades.
        mFinished = true;
      }
    };
    colorModifiers[1].setRemoveWhenFinished(false);
    this.registerEntityModifier(colorModifiers[1]);
    colorModifiers[2] = new ColorModifier(2, 1f, 0f, 1f, 0.62f, 0.12f, 1f, new IEntityModifier.IEntityModifierListener() {
      @Override
      public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pEntity) {
        colorModifiers[3].reset();
      }
    }) {
      {
        mFinished = true;
      }
    };
    colorModifiers[2].setRemoveWhenFinished(false);
    this.registerEntityModifier(colorModifiers[2]);
    colorModifiers[3] = new ColorModifier(2, 0.62f, 0.12f, 1f, 0f, 0f, 0.76f, new IEntityModifier.IEntityModifierListener() {
      @Override
      public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pEntity) {
        colorModifiers[4].reset();
      }
    }) {
      {
        mFinished = true;
      }
    };
    colorModifiers[3].setRemoveWhenFinished(false);
    this.registerEntityModifier(colorModifiers[3]);
    colorModifiers[4] = new ColorModifier(2, 0f, 0f, 0.76f, 1f, 0.64f, 0f, new IEntityModifier.IEntityModifierListener() {
      @Override
      public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pEntity) {
        colorModifiers[0].reset();
      }
    }) {
      {
        mFinished = true;
      }
    };
    colorModifiers[4].setRemoveWhenFinished(false);
    this.registerEntityModifier(colorModifiers[4]);

    downloadMapText = new Text(0, 0, largeFont, resources.getString(R.string.text_download_map));
    float textHeight = downloadMapText.getHeight();
    float textWidth = downloadMapText.getWidth();
    // Space left below the list after reserving two and a half rows, split in two: the info line
    // sits one gap below the list and the button two gaps below. For pHeight 480 the list ends at
    // 351.6 and a row is about 36.7, so the gap is about 18.3 and the button starts near 388.3.
    float gapHeight = (pHeight - mLevelAreaY - mLevelAreaHeight - (elementHeight * 2.5f)) / 2;
    downloadMapText.setPosition(pX + mLevelAreaX + (mLevelAreaWidth - textWidth) / 2, pY + mLevelAreaY + mLevelAreaHeight + gapHeight * 2 + (elementHeight - textHeight) / 2);
    // All three action buttons share this rectangle; onAreaTouched and onManagedDraw pick one of
    // them per update status.
    downloadMapButton = new CustomizeButton(pX + mLevelAreaX, pY + mLevelAreaY + mLevelAreaHeight + gapHeight * 2, mLevelAreaWidth, elementHeight, true) {
      @Override
      public boolean onClick() {
        FlurryAgent.onEvent("downloadMaps", null);
        // Taken before the download thread starts, so progress is this value minus the maps still
        // remaining: 5 at the start with 2 left shows 3/5.
        updateMapTotal = UpdateMapUtil.getDownloadableMapTotal();
        // The download runs on its own thread so onClick returns at once; progress is read back
        // through UpdateMapUtil.
        new Thread() {
          public void run() {
            UpdateMapUtil.startUpdateMap();
          }
        }.start();
        return true;
      }
    };

    cancelText = new Text(0, 0, largeFont, resources.getString(R.string.text_cancel));
    textHeight = cancelText.getHeight();
    textWidth = cancelText.getWidth();
    gapHeight = (pHeight - mLevelAreaY - mLevelAreaHeight - (elementHeight * 2.5f)) / 2;
    cancelText.setPosition(pX + mLevelAreaX + (mLevelAreaWidth - textWidth) / 2, pY + mLevelAreaY + mLevelAreaHeight + gapHeight * 2 + (elementHeight - textHeight) / 2);
    cancelButton = new CustomizeButton(pX + mLevelAreaX, pY + mLevelAreaY + mLevelAreaHeight + gapHeight * 2, mLevelAreaWidth, elementHeight, true) {
      @Override
      public boolean onClick() {
        UpdateMapUtil.stopUpdateMap();
        return true;
      }
    };

    refreshText = new Text(0, 0, largeFont, resources.getString(R.string.text_refresh));
    textHeight = refreshText.getHeight();
    textWidth = refreshText.getWidth();
    gapHeight = (pHeight - mLevelAreaY - mLevelAreaHeight - (elementHeight * 2.5f)) / 2;
    refreshText.setPosition(pX + mLevelAreaX + (mLevelAreaWidth - textWidth) / 2, pY + mLevelAreaY + mLevelAreaHeight + gapHeight * 2 + (elementHeight - textHeight) / 2);
    refreshButton = new CustomizeButton(pX + mLevelAreaX, pY + mLevelAreaY + mLevelAreaHeight + gapHeight * 2, mLevelAreaWidth, elementHeight, true) {
      @Override
      public boolean onClick() {
        // Asks the server again, then rebuilds the rows from whatever UpdateMapUtil now lists, all
        // on the touch path.
        UpdateMapUtil.forceCheckIsHasMapUpdateFromServer();
        updateMapList();
        return true;
      }
    };

    // The info line sits one gap below the list; 40 is the most characters the changeable text can
    // hold.
    updateInfoText = new ChangeableText(pX + mLevelAreaX, pY + mLevelAreaY + mLevelAreaHeight + gapHeight, FontPool.smallFont, "", 40);
    updateInfoText.setColor(1.0f, 0.0f, 0.0f);
  }

  /**
   * Tests a board-local point against the list area; x excludes the right edge, while y includes
   * both the top and bottom edges.
   */
  public boolean isTouchArea(float pX, float pY) {
    if (pX >= mLevelAreaX && pX < mLevelAreaX + mLevelAreaWidth && pY >= mLevelAreaY && pY <= mLevelAreaY + mLevelAreaHeight) {
      return true;
    }
    return false;
  }

  @Override
  public boolean onAreaTouched(TouchEvent sceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
    float pX = getX();
    float pY = getY();
    // A new press stops any spring-back or fling and clears the speed history, so the first drag
    // step only starts timing.
    if (sceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
      lastScrollTime = 0;
      scrollSpeed = 0;
      isAutoSroll = false;
      autoScrollWhenStopTouch = false;
    }
    // Must come before scrollDetector.onTouchEvent, because onScroll reads this flag to decide
    // whether to move the rows.
    isAvailableTouchArea = isTouchArea(pTouchAreaLocalX, pTouchAreaLocalY);
    scrollDetector.onTouchEvent(sceneTouchEvent);
    // update status: 0 idle, 1 downloading, 2 canceling, 3 download complete
    if (!isAvailableTouchArea && ApplicationEnvironment.isFullVersion) {
      // With maps to download, the download button is live when idle or complete and the cancel
      // button while downloading; with none, only refresh is live when idle or complete. While
      // canceling, no button receives touches.
      if (UpdateMapUtil.getDownloadableMapTotal() > 0) {
        if (UpdateMapUtil.updateStatus == 0
            || UpdateMapUtil.updateStatus == 3) {
          int status = downloadMapButton.handleTouch(pX, pY, pTouchAreaLocalX, pTouchAreaLocalY, sceneTouchEvent);
          // A negative status or one of at least 1 clears the selected state of all three buttons,
          // including the two not shown.
          if (status < 0 || status >= 1) {
            cancelButton.isSelected = false;
            downloadMapButton.isSelected = false;
            refreshButton.isSelected = false;
          }
        } else if (UpdateMapUtil.updateStatus == 1) {
          int status = cancelButton.handleTouch(pX, pY, pTouchAreaLocalX, pTouchAreaLocalY, sceneTouchEvent);
          if (status < 0 || status >= 1) {
            cancelButton.isSelected = false;
            downloadMapButton.isSelected = false;
            refreshButton.isSelected = false;
          }
        }
      } else {
        if (UpdateMapUtil.updateStatus == 0
            || UpdateMapUtil.updateStatus == 3) {
          int status = refreshButton.handleTouch(pX, pY, pTouchAreaLocalX, pTouchAreaLocalY, sceneTouchEvent);
          if (status < 0 || status >= 1) {
            cancelButton.isSelected = false;
            downloadMapButton.isSelected = false;
            refreshButton.isSelected = false;
          }
        }
      }
    }

    // On release, a list pulled past either bound springs back; otherwise the remaining finger
    // speed carries it on. With srollMaxHeight -110, yOffset 20 or -130 springs back, while -50
    // flings.
    if (sceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
      if (yOffset > 0 || yOffset < srollMaxHeight) {
        isAutoSroll = true;
      } else {
        autoScrollWhenStopTouch = true;
      }
    }
    return true;
  }

  /**
   * Animates the list each frame, moving rows only through updateButtonPosition with isScroll
   * false, so speed sampling is left untouched.
   */
  @Override
  protected void onManagedUpdate(final float pSecondsElapsed) {
    super.onManagedUpdate(pSecondsElapsed);

    /**
     * 如果触发自动滚动效果
     */
    if (isAutoSroll) {
      float max = srollMaxHeight - 0;
      if (yOffset > 0) {
        // Spring-back moves at twice the list height per second and is clamped to land exactly on
        // the bound; with a 256.8 list and a 1/60 s frame that is about 8.6 pixels per frame.
        float offset = -2 * mLevelAreaHeight * pSecondsElapsed;
        if ((yOffset + offset) < 0) {
          offset = -yOffset;
        }
        updateButtonPosition(offset, false);
      } else if (yOffset < max) {
        float offset = 2 * mLevelAreaHeight * pSecondsElapsed;
        if ((yOffset + offset) > max) {
          offset = max - yOffset;
        }
        updateButtonPosition(offset, false);
      } else {
        isAutoSroll = false;
      }
    }

    /**
     * 松手后按剩余速度继续滑动
     */
    if (autoScrollWhenStopTouch && scrollSpeed != 0) {
      float offset = scrollSpeed * pSecondsElapsed;
      float max = srollMaxHeight - 0;
      // A downward fling that would pass the top is cut to land yOffset on 0 and ends; the next
      // check does the same for an upward fling at srollMaxHeight.
      if ((yOffset + offset) > 0 && offset > 0) {
        offset = -yOffset;
        scrollSpeed = 0;
        autoScrollWhenStopTouch = false;
      }
      if ((yOffset + offset) < max && offset < 0) {
        offset = max - yOffset;
        scrollSpeed = 0;
        autoScrollWhenStopTouch = false;
      }

      updateButtonPosition(offset, false);
      if (autoScrollWhenStopTouch) {
        // Speed shrinks by the elapsed fraction of a second each frame, so 600 px/s over 0.016 s
        // becomes 590.4; the fling stops at or below 2 px/s.
        scrollSpeed = scrollSpeed - scrollSpeed * pSecondsElapsed;
        if (Math.abs(scrollSpeed) <= 2f) {
          scrollSpeed = 0;
          autoScrollWhenStopTouch = false;
        }
      }
    }
  }

  /**
   * Draws only rows whose text overlaps the list area, allowing one pixel of slack on each side;
   * header rows draw no button.
   */
  @Override
  protected void onManagedDraw(GL10 pGL, Camera pCamera) {
    int size = levelTexts.size;
    Array<Text> texts = levelTexts;
    Array<SelectMapButton> buttons = levelButtons;
    float layoutY = mLevelAreaY;
    float layoutX = mLevelAreaX;
    float layout_heigh_total = mLevelAreaHeight;
    float layout_width = mLevelAreaWidth;
    float element_total_height = elementHeight;
    int line_width = lineWidth;

    for (int i = 0; i < size; i++) {
      Text text = texts.get(i);

      float textY = text.getY();

      if (textY + text.getHeight() < layoutY - 1
          || textY > layoutY + layout_heigh_total + 1) {
        continue;
      }

      SelectMapButton button = buttons.get(i);
      if (button != null) {
        button.onDraw(pGL, pCamera);
      }
      text.onDraw(pGL, pCamera);
    }

    Resources resources = TDGameEngine.activity.getResources();
    // The frame and title are drawn after the rows, so they are painted on top of them.
    background.onDraw(pGL, pCamera);
    backgroundString.onDraw(pGL, pCamera);
    // Only the full version shows the status line and the action button matching the update
    // status. In state 2 the cancel button is drawn, but onAreaTouched gives it no touches.
    if (ApplicationEnvironment.isFullVersion) {
      if (UpdateMapUtil.updateStatus == 0) {
        if (UpdateMapUtil.getDownloadableMapTotal() > 0) {
          downloadMapText.onDraw(pGL, pCamera);
          downloadMapButton.onDraw(pGL, pCamera);
        } else {
          updateInfoText.setText(resources.getString(R.string.text_no_map_to_download));
          updateInfoText.onDraw(pGL, pCamera);
          refreshText.onDraw(pGL, pCamera);
          refreshButton.onDraw(pGL, pCamera);
        }
      } else if (UpdateMapUtil.updateStatus == 1) {
        updateInfoText.setText(resources.getString(R.string.text_downloading) + " " + (updateMapTotal - UpdateMapUtil.getDownloadableMapTotal()) + "/"
            + updateMapTotal);
        updateInfoText.onDraw(pGL, pCamera);
        cancelText.onDraw(pGL, pCamera);
        cancelButton.onDraw(pGL, pCamera);
      } else if (UpdateMapUtil.updateStatus == 2) {
        updateInfoText.setText(resources.getString(R.string.text_canceling));
        updateInfoText.onDraw(pGL, pCamera);
        cancelText.onDraw(pGL, pCamera);
        cancelButton.onDraw(pGL, pCamera);
      } else if (UpdateMapUtil.updateStatus == 3) {
        // After a finished download the status line is set in both branches and drawn once below
        // them.
        if (UpdateMapUtil.getDownloadableMapTotal() > 0) {
          updateInfoText.setText(resources.getString(R.string.text_download_complete));
          downloadMapText.onDraw(pGL, pCamera);
          downloadMapButton.onDraw(pGL, pCamera);
        } else {
          updateInfoText.setText(resources.getString(R.string.text_download_complete) + resources.getString(R.string.text_no_map_to_download));
          refreshText.onDraw(pGL, pCamera);
          refreshButton.onDraw(pGL, pCamera);
        }

        updateInfoText.onDraw(pGL, pCamera);
      }
    }
  }

  /**
   * Uses only the vertical distance, and only for touches inside the list area; isScroll true
   * makes the drag sample its speed for a later fling.
   */
  @Override
  public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) {
    if (isAvailableTouchArea) {
      updateButtonPosition(pDistanceY, true);
    }
  }

  /**
   * Overridden without calling super, so the color modifiers registered on this board tint only
   * the map buttons, not the board; header rows have no button and are skipped.
   */
  @Override
  public void setColor(float pRed, float pGreen, float pBlue) {
    Array<SelectMapButton> buttons = levelButtons;
    for (int i = 0, size = buttons.size; i < size; i++) {
      SelectMapButton button = buttons.get(i);
      if (button != null) {
        button.setColor(pRed, pGreen, pBlue);
      }
    }
  }

  /**
   * Shifts every row text and button by offsetY and adds it to yOffset. For finger scrolls it also
   * derives the fling speed from the time since the previous step, flooring the interval at 10 ms:
   * 12 pixels over 20 ms gives 600 px/s, and 5 pixels over 2 ms gives 500 px/s. A zero offset
   * keeps the last speed.
   */
  public void updateButtonPosition(final float offsetY, boolean isScroll) {
    float offset = offsetY;
    if (isScroll) {
      if (lastScrollTime != 0) {
        long lastTime = lastScrollTime;
        lastScrollTime = System.currentTimeMillis();
        float interval = (lastScrollTime - lastTime) / 1000f;
        if (interval < 0.01) {
          interval = 0.01f;
        }
        float speed = offset / interval;
        if (speed != 0) {
          scrollSpeed = speed;
        }
      } else {
        lastScrollTime = System.currentTimeMillis();
      }
    }
    yOffset += offset;
    // Records whether the last move came from the finger or from the animation.
    isSroll = isScroll;

    float distanceY = offset;
    int size = levelTexts.size;
    Array<Text> texts = levelTexts;
    Array<SelectMapButton> buttons = levelButtons;

    for (int i = 0; i < size; i++) {
      Text text = texts.get(i);
      float textY = text.getY() + distanceY;

      text.setPosition(text.getX(), textY);

      SelectMapButton button = buttons.get(i);
      if (button != null) {
        float buttonY = button.getY() + distanceY;
        button.setPosition(button.getX(), buttonY);
      }
    }
  }

  /**
   * 重新装载可下载列表
   */
  public void updateMapList() {
    // Rebuilds all rows from scratch at unscrolled positions, which is why the scroll state at the
    // end is reset to match.
    List<DownloadableMap> maps = UpdateMapUtil.getDownloadableMap();
    int size = maps.size();

    float pX = mLevelAreaX;
    float pY = mLevelAreaY;
    float width = mLevelAreaWidth;
    float height = elementHeight;
    Font diffentFont = FontPool.mediumFont;
    Font groupFont = FontPool.largeFont;
    int elements = 0;

    /**
     * 装载地图组
     */
    String groupName = null;
    float offsetX = pX + lineWidth;
    float offsetXWidth = pX + width - lineWidth;

    levelTexts.clear();
    levelButtons.clear();
    for (int i = 0; i < size; i++) {
      DownloadableMap map = maps.get(i);

      /**
       * 装载组
       */
      String currentGroup = map.directoryName;
      // A header is added whenever the directory differs from the previous map's, so maps need to
      // arrive grouped by directory to get one header per group. The header is right-aligned at
      // the inner edge, and its null button keeps both arrays aligned.
      if (groupName == null || !groupName.equals(currentGroup)) {
        groupName = currentGroup;
        Text groupTitle = new Text(0, 0, groupFont, groupName);
        groupTitle.setPosition(offsetXWidth - groupTitle.getWidth(), pY + elements * height + (height - groupTitle.getHeight()) / 2);
        levelTexts.add(groupTitle);
        levelButtons.add(null);
        elements++;
      }
      Text text = new Text(0, 0, diffentFont, map.mapName);
      // Map names are left-aligned inside the inset and centered vertically in their row; elements
      // also counts header rows, so it fixes each row's y.
      text.setPosition(offsetX, pY + elements * height + (height - text.getHeight()) / 2);
      levelTexts.add(text);
      // The button fills the whole row; it gets the starting orange here, after which the color
      // cycle drives it.
      SelectMapButton selectMapButton = new SelectMapButton(pX, pY + elements * height, width, height, 2.0f) {
        public void onClick() {

        }
      };
      selectMapButton.setColor(1.0f, 0.64f, 0.0f);
      levelButtons.add(selectMapButton);
      elements++;
    }
    elementHeightTotal = elements * height;

    // Only rows beyond seven scroll: 10 rows of height 36.7 give srollMaxHeight of about -110.1,
    // letting the list move up by three rows.
    if (elements - 7 > 0) {
      srollMaxHeight = -(elements - 7) * height;
    } else {
      srollMaxHeight = 0;
    }

    yOffset = 0;
    isAutoSroll = false;
    scrollSpeed = 0;
    lastScrollTime = 0;
    autoScrollWhenStopTouch = false;
    isAvailableTouchArea = false;
  }
}
