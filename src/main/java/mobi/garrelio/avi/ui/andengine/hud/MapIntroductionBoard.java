/*
 * Shows the pre-game map introduction overlay, and lets the player pick a difficulty or open a
 * leaderboard before play starts. reBuild creates each widget once and, on later calls, only
 * refreshes text, positions and checked states. onManagedDraw and onAreaTouched read the shared
 * static TDGameEngine.difficultyLevel together with isTutorial and isSupportEndless to decide
 * which widgets are drawn and take touches. The mode buttons set difficultyLevel to 0 (easy), 2
 * (normal), 4 (extreme) or 6 (endless). Tapping the mode that is already active, or
 * tap-to-continue, calls switchNextStatusFromIntroductionStatus. onManagedUpdate polls
 * UserGameInfo and rewrites the life and cash readouts only when their values change.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.res.Resources;

import com.flurry.android.FlurryAgent;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.ui.Dashboard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.util.MapInfo;
import mobi.garrelio.avi.engine.util.MapUtil;
import mobi.garrelio.avi.engine.util.UserGameResultUtil;
import mobi.garrelio.avi.ui.andengine.entity.TextButton;
import mobi.garrelio.avi.ui.andengine.util.MapToOpenfeintIdUtil;
import mobi.garrelio.avi.ui.andengine.util.OpenfeintStatusUtil;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.MathUtils;

/**
 * Draws its widgets through direct onDraw calls in onManagedDraw, and routes touches by hand in
 * onAreaTouched.
 */
public class MapIntroductionBoard extends TouchInfoBoard {

	/**
	 * One sprite per ranked level: 2, 4 and 6. Only the sprite for the current level is drawn and
	 * receives touches, and only while leaderboardId is non-null and the map is not a tutorial.
	 */
	public Sprite leaderBoardNormalSprite;
	public Sprite leaderBoardExtremeSprite;
	public Sprite leaderBoardEndlessSprite;
	
	/**
	 * Looked up from mapId and difficultyLevel at the end of reBuild and after every mode switch.
	 * A null value hides the leaderboard sprite and blocks its touches.
	 */
	public String leaderboardId;

	/**
	 * Hint lines drawn under the mode buttons for the current level. Normal and extreme use two
	 * lines each.
	 */
	public Text esayModeTips;
	public Text endlessModeTips;
	public Text normalModeTips;
	public Text normalModeTips1;
	public Text extremeModeTips;
	public Text extremeModeTips1;

	public Text easyModeText;
	public Text endlessModeText;
	public Text normalModeText;
	public Text extremeModeText;

	/**
	 * liveValueText is created with room for 3 characters, including the leading space, so " 99"
	 * fits.
	 */
	public Text liveText;
	public ChangeableText liveValueText;
	public Text moneyText;
	public ChangeableText moneyValueText;
	
	public Text GameMode;
	public Text gameMode;
	public CustomizeButton easyMode;
	public CustomizeButton endlessMode;
	public CustomizeButton normalMode;
	public CustomizeButton extremeMode;
	
	/**
	 * When true, the endless and extreme buttons replace the easy button. reBuild forces it to
	 * false while difficultyLevel is 0.
	 */
	public boolean isSupportEndless;


	public Sprite background;

	public ChangeableText mapNameText;
	public ChangeableText tipsText;
	private Rectangle rectangle;

	public boolean isShowTips;

	public TextButton extremeModeIncreaseMoney;
	public TextButton extremeModeDecreaseMoney;
	public TextButton toContinueText;

	/**
	 * Hold the values last written to the life and cash readouts, so that onManagedUpdate calls
	 * setText only when UserGameInfo changes, not every frame.
	 */
	public int backupLife;

	public int backupMoney;
	/**
	 * Set last in reBuild. When true it hides the mode buttons, the hints and the leaderboards,
	 * and skips their touch handling.
	 */
	boolean isTutorial=false;

	/**
	 * The constructor calls reBuild, so every widget field is non-null before the first draw or
	 * touch.
	 */
	public MapIntroductionBoard(float x, float y, float width, float height) {
		super(x, y, width, height);
		reBuild(x, y, width, height);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {

		pSceneTouchEvent.getAction();
		float x = getX();
		float y = getY();

		// num sums the handleTouch results. Each handler after tap-to-continue runs only while num
		// is non-negative, so a negative result skips the remaining buttons.
		int num = 0;
		num += toContinueText.handleTouch(x, y, pTouchAreaLocalX,
				pTouchAreaLocalY, pSceneTouchEvent);

		if (num >= 0 && !isTutorial && !isSupportEndless) {
			num += easyMode.handleTouch(x, y, pTouchAreaLocalX,
					pTouchAreaLocalY, pSceneTouchEvent);
		}
		if (num >= 0 && !isTutorial && isSupportEndless) {
			num += endlessMode.handleTouch(x, y, pTouchAreaLocalX,
					pTouchAreaLocalY, pSceneTouchEvent);
		}
		if (num >= 0 && !isTutorial) {
			num += normalMode.handleTouch(x, y, pTouchAreaLocalX,
					pTouchAreaLocalY, pSceneTouchEvent);
		}
		// num2 starts at 3 and grows by one for each extra handler that is consulted. When not in
		// a tutorial, it equals the number of handlers called. For example, on an endless-capable
		// map outside extreme mode, four handlers run and num2 is 4.
		int num2 = 3;
		if (num >= 0 && !isTutorial && isSupportEndless) {
			num += extremeMode.handleTouch(x, y, pTouchAreaLocalX,
					pTouchAreaLocalY, pSceneTouchEvent);
			num2 ++;
		}
		// The money adjusters take input only in extreme mode. "+" responds only below
		// maxExtremeMoney and "-" only while extremeMoney is above 1, although both are drawn
		// regardless.
		if (TDGameEngine.difficultyLevel == 4) {
			if (num >= 0 && UserGameInfo.maxExtremeMoney > UserGameInfo.extremeMoney) {
				num += extremeModeIncreaseMoney.handleTouch(x, y,
						pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
				num2 ++;
			}

			if (num >= 0 && UserGameInfo.extremeMoney > 1) {
				num += extremeModeDecreaseMoney.handleTouch(x, y, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
			
				num2 ++;
			}
			
		}
		// A leaderboard tap is accepted only in the left third of the board and within 1.5 times
		// the sprite height from the top, in local coordinates. It is forwarded even when a mode
		// button also handled the touch.
		if(!isTutorial && TDGameEngine.difficultyLevel == 2&&leaderboardId!=null&&pTouchAreaLocalX<this.getWidth()/3&&pTouchAreaLocalY<leaderBoardNormalSprite.getHeight()*1.5f){
			leaderBoardNormalSprite.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		}
		if(!isTutorial && TDGameEngine.difficultyLevel == 4&&leaderboardId!=null&&pTouchAreaLocalX<this.getWidth()/3&&pTouchAreaLocalY<leaderBoardExtremeSprite.getHeight()*1.5f){
			leaderBoardExtremeSprite.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		}
		if(!isTutorial && TDGameEngine.difficultyLevel == 6&&leaderboardId!=null&&pTouchAreaLocalX<this.getWidth()/3&&pTouchAreaLocalY<leaderBoardEndlessSprite.getHeight()*1.5f){
			leaderBoardEndlessSprite.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		}

		// Clears every selection highlight when a handler returned a negative value, or when the
		// sum reaches the handler count. For example, three consulted handlers that each return 1
		// give 3 >= 3, which resets the highlights.
		if (num < 0 || num >= num2) {
			toContinueText.setSelectedStatus(false);
			extremeModeIncreaseMoney.setSelectedStatus(false);
			extremeModeDecreaseMoney.setSelectedStatus(false);
			extremeMode.isSelected=false;
			easyMode.isSelected=false;
			normalMode.isSelected=false;
			endlessMode.isSelected=false;
		}
		// Always reports the touch as consumed, so touches never reach anything behind the
		// overlay.
		return true;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {

		// Nothing is drawn unless TDGameEngine.status is 0.
		if (TDGameEngine.status != 0) {
			return;
		}

		// The dimming rectangle is drawn first so that every later widget appears above it. The
		// background sprite drawn next was created with alpha 0.
		rectangle.onDraw(pGL, pCamera);

		background.onDraw(pGL, pCamera);

		this.mapNameText.onDraw(pGL, pCamera);

		this.liveText.onDraw(pGL, pCamera);
		this.liveValueText.onDraw(pGL, pCamera);
		this.moneyText.onDraw(pGL, pCamera);
		this.moneyValueText.onDraw(pGL, pCamera);

		if (isShowTips) {
			tipsText.onDraw(pGL, pCamera);
		}
		this.toContinueText.onDraw(pGL, pCamera);

		// The "-" and "+" money adjusters are drawn only in extreme mode, matching their touch
		// handling.
		if (TDGameEngine.difficultyLevel == 4) {
			extremeModeIncreaseMoney.onDraw(pGL, pCamera);
			extremeModeDecreaseMoney.onDraw(pGL, pCamera);
		}

		if (leaderboardId != null && !isTutorial) {
			if(TDGameEngine.difficultyLevel == 2){
				leaderBoardNormalSprite.onDraw(pGL, pCamera);
			}else if(TDGameEngine.difficultyLevel == 4){
				leaderBoardExtremeSprite.onDraw(pGL, pCamera);
			}else if(TDGameEngine.difficultyLevel == 6){
				leaderBoardEndlessSprite.onDraw(pGL, pCamera);
			}
		}

		
		// The normal button always appears. Easy and endless share one screen slot, so exactly one
		// of them is drawn, chosen by isSupportEndless.
		if(!isTutorial){
			gameMode.onDraw(pGL, pCamera);
			normalMode.onDraw(pGL, pCamera);
			normalModeText.onDraw(pGL, pCamera);
			if (isSupportEndless) {
				extremeMode.onDraw(pGL, pCamera);
				extremeModeText.onDraw(pGL, pCamera);
				endlessMode.onDraw(pGL, pCamera);
				endlessModeText.onDraw(pGL, pCamera);
			} else {
				easyMode.onDraw(pGL, pCamera);
				easyModeText.onDraw(pGL, pCamera);
			}
		}
		// Exactly one hint set is drawn, and it matches the active level. The easy hint is also
		// suppressed on endless-capable maps.
		if (TDGameEngine.difficultyLevel == 0&&!isTutorial&&!isSupportEndless) {
			esayModeTips.onDraw(pGL, pCamera);
		} else if (TDGameEngine.difficultyLevel == 2&&!isTutorial) {
			normalModeTips.onDraw(pGL, pCamera);
			normalModeTips1.onDraw(pGL, pCamera);
		} else if (TDGameEngine.difficultyLevel == 4&&!isTutorial) {
			extremeModeTips.onDraw(pGL, pCamera);
			extremeModeTips1.onDraw(pGL, pCamera);
		} else if (TDGameEngine.difficultyLevel == 6&&!isTutorial&&isSupportEndless) {
			endlessModeTips.onDraw(pGL, pCamera);
		}

	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// These buttons are updated here by hand because they are drawn by hand. The money
		// adjusters are updated only in extreme mode, the same condition that gates their drawing
		// and touches.
		toContinueText.onUpdate(pSecondsElapsed);

		if (backupLife != UserGameInfo.life) {
			backupLife = UserGameInfo.life;
			liveValueText.setText(" " + backupLife);
		}

		if (backupMoney != UserGameInfo.money) {
			backupMoney = UserGameInfo.money;
			moneyValueText.setText(" " + backupMoney);
		}

		if (TDGameEngine.difficultyLevel == 4) {
			extremeModeIncreaseMoney.onUpdate(pSecondsElapsed);
			extremeModeDecreaseMoney.onUpdate(pSecondsElapsed);
		}

	}

	/**
	 * Can be called repeatedly. Widgets that already exist keep the position from their first
	 * build unless they are moved explicitly below. Vertical positions are fractions of height
	 * measured from y.
	 */
	public void reBuild(float x, float y, float width, float height) {

		MapDefine mapDefine = TDGameEngine.mapDefine;

		Font font = FontPool.smallFont;
		Font font2 = FontPool.largeFont;
		Font font3 = FontPool.mediumFont;

		Resources resources = TDGameEngine.activity.getResources();

		// Endless mode is offered once the map record exceeds 200
		isSupportEndless = UserGameResultUtil.getMapRecord(TDGameEngine.mapId, false) > 200;

		// Covers the whole camera with 80% black so the game behind the overlay is dimmed.
		if (rectangle == null) {
			rectangle = new Rectangle(0, 0, DeviceInfo.cameraWidth,
					DeviceInfo.cameraHeight);
			rectangle.setAlpha(0.8f);
			rectangle.setColor(0, 0, 0);
		}

		if (background == null) {

			Sprite sprite = new Sprite(x, y, width, height,
					ImagePool.getImagePool().infoPlateRegion);

			sprite.setAlpha(0);

			background = sprite;
		}

		// Used when MapUtil has no entry for the current mapId.
		String mapName = "Default";

		MapInfo mapInfo = MapUtil.getMapInfoById(TDGameEngine.mapId);

		if (mapInfo != null) {
			mapName = mapInfo.mapName;
		}

		float textHeight = 0;
		float textWidth = 0;

		if (mapNameText == null) {

			// Created with room for 20 characters of map name.
			ChangeableText text = new ChangeableText(0, 0, font2, mapName, 20);

			textHeight = text.getHeight();
			textWidth = text.getWidth();

			// Centred horizontally, and centred vertically in a band that starts at 13% of the
			// height and is 4.6% of it tall. For example, with height 400 the band starts at y+52
			// and is 18.4 tall, so 16-pixel-high text lands at y+53.2.
			text.setPosition(x + (width - textWidth) / 2, y + 0.13f * height
					+ ((height * 0.046f - textHeight) / 2));

			this.mapNameText = text;
		} else {
			ChangeableText text = this.mapNameText;
			text.setText(mapName);

			textHeight = text.getHeight();
			textWidth = text.getWidth();
			text.setPosition(x + (width - textWidth) / 2, y + 0.13f * height
					+ ((height * 0.046f - textHeight) / 2));
		}

		if (liveText == null) {
			String str = resources.getString(R.string.map_intro_live);

			Text text = new Text(0, 0, font2, str);

			textHeight = text.getHeight();
			textWidth = text.getWidth();

			// Offset by a quarter of the spare width rather than half, so the label sits left of
			// centre.
			text.setPosition(x + (width - textWidth) / 4, y + 0.26f * height);

			liveText = text;
		}

		// Synced here so that the next onManagedUpdate does not rewrite the readout that was just
		// set.
		backupLife = UserGameInfo.life;

		String str = " " + UserGameInfo.life;

		if (liveValueText == null) {

			ChangeableText text = new ChangeableText(0, 0, font2, str, 3);

			text.setPosition(liveText.getX() + liveText.getWidth(),
					liveText.getY());

			liveValueText = text;

		} else {
			ChangeableText text = liveValueText;

			text.setText(str);

			text.setPosition(liveText.getX() + liveText.getWidth(),
					liveText.getY());

		}

		if (moneyText == null) {

			String str2 = resources.getString(R.string.map_intro_cash);
			Text text = new Text(0, 0, font2, str2);

			textHeight = text.getHeight();
			textWidth = text.getWidth();

			text.setPosition(x + (width - textWidth) / 4, y + 0.3325f * height);

			moneyText = text;
		}

		backupMoney = UserGameInfo.money;

		String str2 = " " + UserGameInfo.money;

		// Created with room for 5 characters, including the leading space, for example " 1234".
		if (moneyValueText == null) {
			ChangeableText text = new ChangeableText(0, 0, font2, str2, 5);

			text.setPosition(moneyText.getX() + moneyText.getWidth(),
					moneyText.getY());

			moneyValueText = text;
		} else {
			ChangeableText text = moneyValueText;
			text.setText(str2);

			text.setPosition(moneyText.getX() + moneyText.getWidth(),
					moneyText.getY());
		}

		if (extremeModeDecreaseMoney == null) {
			
			// On the first build, textWidth still holds the cash label's width from the moneyText
			// creation just above. "-" is therefore placed half a line height right of where that
			// label ends and raised by 9/12 of a line height.
			TextButton textButton = new TextButton(moneyText.getX() + textWidth + FontPool.largeFont.getLineHeight()/2,  moneyText.getY()-FontPool.largeFont.getLineHeight()*9/12,FontPool.largenessFont,"-",true){
				@Override
				public void onClick() {
					UserGameInfo.decreaseMoneyOnExtremeMode(1);
				}
				@Override
				public void longPress(float longPressTime) {
					// Each long-press call applies one unit per whole second held, truncated. A
					// call at 2.7 s changes money by 2.
					int longPressActionNum=(int)(longPressTime*1);
					UserGameInfo.decreaseMoneyOnExtremeMode(longPressActionNum);
				}
			};
			
			textButton.increseClickWidth = 5;
			textButton.increseClickHeight = 1;

			this.extremeModeDecreaseMoney = textButton;

		}

		if (extremeModeIncreaseMoney == null) {
			
			// Created at the origin. It is positioned only when extreme mode is selected, either
			// in its button's onClick or in the selection block at the end of reBuild.
			TextButton textButton = new TextButton(0, 0, FontPool.largenessFont,"+",true){
				@Override
				public void onClick() {
					UserGameInfo.increaseMoneyOnExtremeMode(1);
				}
				@Override
				public void longPress(float longPressTime) {
					int longPressActionNum=(int)(longPressTime*1);
					UserGameInfo.increaseMoneyOnExtremeMode(longPressActionNum);
				}
			};

			textButton.increseClickWidth = 2.5f;
			textButton.increseClickHeight = 1;

			this.extremeModeIncreaseMoney = textButton;

		}

		List<String> tips = mapDefine.tips;

		if (tips != null && tips.size() > 0) {

			isShowTips = true;

			// MathUtils.random(int, int) includes both bounds, so with 3 tips the index is 0, 1 or
			// 2. A new tip is drawn on every rebuild.
			String tips2 = tips.get(MathUtils.random(0, tips.size() - 1));

			if (tipsText == null) {

				// Holds up to 200 characters of tip text.
				ChangeableText text = new ChangeableText(0, 0, font3, tips2, 200);

				textHeight = text.getHeight();
				textWidth = text.getWidth();

				text.setPosition(x + (width - textWidth) / 4, y + 0.415f
						* height);

				tipsText = text;
			} else {

				tipsText.setText(tips2);
				textHeight = tipsText.getHeight();
				textWidth = tipsText.getWidth();
				tipsText.setPosition(x + (width - textWidth) / 4, y + 0.415f
						* height);
			}

		} else {
			// Hides the tips row. tipsText itself is kept and is reused by a later rebuild.
			isShowTips = false;
		}

		if (toContinueText == null) {

			 TextButton toContinueTextButton=new TextButton(0, 0, font3,
						resources.getString(R.string.button_tap_to_continue), true) {

					@Override
					public void onClick() {
						// Leaves the introduction and starts play with whatever level is currently
						// selected.
						TDGameEngine
						.switchNextStatusFromIntroductionStatus();

					}
				};
		
			toContinueTextButton.getHeight();
			toContinueTextButton.setPosition(
					x + (width - toContinueTextButton.getWidth()) / 2, y + 0.665f * height);

			this.toContinueText = toContinueTextButton;
			
			 toContinueTextButton.increseClickHeight = 4;
			 toContinueTextButton.increseClickWidth = 2;

		}

		// This null check guards the creation of the whole mode group as one unit: caption,
		// leaderboard sprites, four mode buttons and hint texts. On later calls the else branch
		// unchecks all four buttons so the final block can check exactly one.
		if (easyMode == null) {
			
			float sy = y + 0.81f * height;
			
			
			Text text=new Text(0,0,font3,resources.getString(R.string.text_game_mode));
			text.setPosition(x + (width - text.getWidth()) / 2, y + 0.76f * height);
			this.gameMode=text;
			
			// The leaderboard sprite size is scaled from 102 by 78 with the device camera ratios.
			float width2 = 102 * DeviceInfo.widthCameraRatio;
			float height2= 78 * DeviceInfo.heightCameraRatio;

				leaderBoardNormalSprite =new Sprite(x, y ,  width2, height2,ImagePool.getImagePool().leaderNormalRegion){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					
					// Acts only on ACTION_UP. It resolves the leaderboard for the current map and
					// level, approves OpenFeint once if it was not yet approved, opens that
					// leaderboard, and logs a Flurry "checkScore" event with the map id and the
					// source "intro". It sets TDGameEngine.isNeedClearUIWhenPauseGame to false
					// before opening the dashboard.
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_UP:
						String leaderBoardId=MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
						if(leaderBoardId!=null){
							TDGameEngine.isNeedClearUIWhenPauseGame=false;
							if(!OpenfeintStatusUtil.status){
								OpenFeint.userApprovedFeint();
								OpenfeintStatusUtil.setOpenfeintStatus(true);
							}
								Dashboard.openLeaderboard(leaderBoardId);
								Map<String, String> params = new HashMap<String, String>();
								params.put("uuid",TDGameEngine.mapId);
								params.put("from", "intro");
								FlurryAgent.onEvent("checkScore", params);
							
						}
						break;
					default:
						break;
					}	
					return true;
				}
			};
			leaderBoardExtremeSprite =new Sprite(x, y ,  width2, height2,ImagePool.getImagePool().leaderExtremeRegion){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_UP:
						String leaderBoardId=MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
						if(leaderBoardId!=null){
							TDGameEngine.isNeedClearUIWhenPauseGame=false;
							if(!OpenfeintStatusUtil.status){
								OpenFeint.userApprovedFeint();
								OpenfeintStatusUtil.setOpenfeintStatus(true);
							}
								Dashboard.openLeaderboard(leaderBoardId);
								Map<String, String> params = new HashMap<String, String>();
								params.put("uuid",TDGameEngine.mapId);
								params.put("from", "intro");
								FlurryAgent.onEvent("checkScore", params);
							
						}
						break;
					default:
						break;
					}	
					return true;
				}
			};
			leaderBoardEndlessSprite =new Sprite(x, y ,  width2, height2,ImagePool.getImagePool().leaderEndlessRegion){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_UP:
						String leaderBoardId=MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
						if(leaderBoardId!=null){
							TDGameEngine.isNeedClearUIWhenPauseGame=false;
							if(!OpenfeintStatusUtil.status){
								OpenFeint.userApprovedFeint();
								OpenfeintStatusUtil.setOpenfeintStatus(true);
							}
								Dashboard.openLeaderboard(leaderBoardId);
								Map<String, String> params = new HashMap<String, String>();
								params.put("uuid",TDGameEngine.mapId);
								params.put("from", "intro");
								FlurryAgent.onEvent("checkScore", params);
							
						}
						break;
					default:
						break;
					}	
					return true;
				}
			};
	
			// Four slots of a quarter width each, separated by borderSpace. Slot n begins at x +
			// n*borderSpace + (n-1)*width3. For example, with width 400: easy and endless start at
			// x+25, normal at x+150 and extreme at x+275, leaving a 25 margin on the right.
			float width3=width/4;
			float height3=0.06f*height;
			float borderSpace=width3/4;
			
			easyModeText = new Text(0, 0, font3,
					resources.getString(R.string.text_easy_mode));

			CustomizeButton button= new CustomizeButton(0, 0, width3, height3, false) {

				@Override
				public boolean onClick() {

					// Each mode button follows the same pattern. It unchecks the active button and
					// undoes that mode's UserGameInfo state; leaving extreme also moves the cash
					// readout back beside its label. If the active mode is its own, it advances
					// the game instead and returns false.
					if (TDGameEngine.difficultyLevel == 4) {
						extremeMode.setCheckedStatus(false);
						moneyValueText.setPosition(moneyText.getX() + moneyText.getWidth(),
								moneyText.getY());
						UserGameInfo.closeExtreMode();

					} else if (TDGameEngine.difficultyLevel == 2) {
						normalMode.setCheckedStatus(false);

					} else if (TDGameEngine.difficultyLevel == 0) {
						TDGameEngine.switchNextStatusFromIntroductionStatus();
						return false;
					} else if (TDGameEngine.difficultyLevel == 6) {
						endlessMode.setCheckedStatus(false);
					}

					TDGameEngine.difficultyLevel = 0;
					// Unlike the other buttons, easy turns its mode on in UserGameInfo after
					// setting the level.
					UserGameInfo.openEasyMode();
					
					leaderboardId=MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);

					return true;
				}

			};
			
			button.setPosition(x+borderSpace, sy);
			easyModeText.setPosition(x+borderSpace + (width3-easyModeText.getWidth())/2,(height3-easyModeText.getHeight())/2+sy);
			button.setCheckedSupportColor(0, 1, 0);
			easyMode = button;
			
			endlessModeText = new Text(0, 0, font3,
					resources.getString(R.string.text_endless_mode));
			
			CustomizeButton button2= new CustomizeButton(0, 0, width3, height3, false) {

				@Override
				public boolean onClick() {

					if (TDGameEngine.difficultyLevel == 4) {
						extremeMode.setCheckedStatus(false);
						moneyValueText.setPosition(moneyText.getX() + moneyText.getWidth(),
								moneyText.getY());
						UserGameInfo.closeExtreMode();

					} else if (TDGameEngine.difficultyLevel == 2) {
						normalMode.setCheckedStatus(false);

					} else if (TDGameEngine.difficultyLevel == 0) {
						easyMode.setCheckedStatus(false);
						// Leaving easy mode calls closeEasyMode. Entering endless mode makes no
						// UserGameInfo call.
						UserGameInfo.closeEasyMode();

					} else if (TDGameEngine.difficultyLevel == 6) {
						TDGameEngine.switchNextStatusFromIntroductionStatus();
						return false;
						
					}

					TDGameEngine.difficultyLevel = 6;
					
					leaderboardId=MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);

					return true;
				}

			};
			
			button2.setPosition(x+borderSpace, sy);
			endlessModeText.setPosition(x+borderSpace + (width3-endlessModeText.getWidth())/2,(height3-endlessModeText.getHeight())/2+sy);
			
			button2.setCheckedSupportColor(1, 1, 0);
			endlessMode = button2;
			
			normalModeText = new Text(0, 0, font3,
					resources.getString(R.string.text_normal_mode));
			
			
			CustomizeButton button3= new CustomizeButton(0, 0, width3, height3, false) {

				@Override
				public boolean onClick() {

					if (TDGameEngine.difficultyLevel == 4) {
						extremeMode.setCheckedStatus(false);
						moneyValueText.setPosition(moneyText.getX() + moneyText.getWidth(),
								moneyText.getY());
						UserGameInfo.closeExtreMode();

					} else if (TDGameEngine.difficultyLevel == 2) {
						TDGameEngine.switchNextStatusFromIntroductionStatus();
						return false;

					} else if (TDGameEngine.difficultyLevel == 0) {
						easyMode.setCheckedStatus(false);
						UserGameInfo.closeEasyMode();

					} else if (TDGameEngine.difficultyLevel == 6) {
						endlessMode.setCheckedStatus(false);
						
					}

					TDGameEngine.difficultyLevel = 2;
					
					leaderboardId=MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);

					return true;
				}

			};
			button3.setPosition(x+2*borderSpace+width3, sy);
			normalModeText.setPosition(x+2*borderSpace+width3 + (width3-normalModeText.getWidth())/2,(height3-easyModeText.getHeight())/2+sy);
			button3.setCheckedSupportColor(1, 0, 0);
			normalMode = button3;
			
			extremeModeText = new Text(0, 0, font3,
					resources.getString(R.string.text_extreme_mode));
			
			CustomizeButton button4= new CustomizeButton(0, 0, width3, height3, false) {

				@Override
				public boolean onClick() {

					if (TDGameEngine.difficultyLevel == 4) {
						TDGameEngine.switchNextStatusFromIntroductionStatus();
						return false;

					} else if (TDGameEngine.difficultyLevel == 2) {
						normalMode.setCheckedStatus(false);
						

					} else if (TDGameEngine.difficultyLevel == 0) {
						easyMode.setCheckedStatus(false);
						UserGameInfo.closeEasyMode();
						
					} else if (TDGameEngine.difficultyLevel == 6) {
						endlessMode.setCheckedStatus(false);
						
					}

					TDGameEngine.difficultyLevel = 4;
					
					// Entering extreme mode lays the cash row out as "- value +". The value is set
					// one line height right of the "-" button, and "+" two line heights further
					// right, raised by 7/12 of a line height.
					UserGameInfo.openExtremeMode();
					
					leaderboardId=MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
					
					
					moneyValueText.setPosition(extremeModeDecreaseMoney.getX() +  extremeModeDecreaseMoney.getWidth() + FontPool.largeFont.getLineHeight(),moneyText.getY());
					extremeModeIncreaseMoney.setPosition(moneyValueText.getX() + FontPool.largeFont.getLineHeight()* 2,
								moneyText.getY()-FontPool.largeFont.getLineHeight()*7/12);

					return true;
				}

			};
			button4.setPosition(x+3*borderSpace+2*width3, sy);
			extremeModeText.setPosition(x+3*borderSpace+2*width3 + (width3-extremeModeText.getWidth())/2,(height3-easyModeText.getHeight())/2+sy);
			button4.setCheckedSupportColor(1, 0, 0.8f);
			extremeMode = button4;
			
			// The hints start 4.5% of the width in from x, at 89% and 93% of the height. Their
			// colours match the checked colours of the mode buttons: green for easy, yellow for
			// endless, red for normal and magenta for extreme.
			esayModeTips = new Text(x + 0.045f * width, y + 0.89f
					* height, font, resources
							.getString(R.string.text_easy_tips));
			
			esayModeTips.setColor(0, 1, 0);
			
			endlessModeTips = new Text(x + 0.045f * width, y + 0.89f
					* height, font, resources
							.getString(R.string.text_endless_tips));
			
			endlessModeTips.setColor(1, 1, 0);

			normalModeTips = new Text(x + 0.045f * width, y + 0.89f
					* height, font, resources
							.getString(R.string.text_normal_tips1));

			normalModeTips.setColor(1, 0, 0);

			normalModeTips1 = new Text(x + 0.045f * width, y + 0.93f
					* height, font, resources
							.getString(R.string.text_normal_tips2));

			normalModeTips1.setColor(1, 0, 0);

			extremeModeTips = new Text(x + 0.045f * width, y + 0.89f
					* height, font, resources
							.getString(R.string.text_extreme_tips));

			extremeModeTips.setColor(1, 0, 0.8f);

			extremeModeTips1 = new Text(x + 0.045f * width, y + 0.93f
					* height, font, resources
							.getString(R.string.text_extreme_tips1));

			extremeModeTips1.setColor(1, 0, 0.8f);
			
		} else {
			extremeMode.setCheckedStatus(false);
			normalMode.setCheckedStatus(false);
			easyMode.setCheckedStatus(false);
			endlessMode.setCheckedStatus(false);
		}
		
		// Checks the button for the current level and places the cash readout to match. Any level
		// value other than 0, 2, 4 or 6 leaves every button unchecked.
		if (TDGameEngine.difficultyLevel == 4) {
			extremeMode.setCheckedStatus(true);
			moneyValueText.setPosition(extremeModeDecreaseMoney.getX() + extremeModeDecreaseMoney.getWidth()+ FontPool.largeFont.getLineHeight(),
					moneyText.getY());
			extremeModeIncreaseMoney.setPosition(moneyValueText.getX() + FontPool.largeFont.getLineHeight()* 2,
					moneyText.getY()-FontPool.largeFont.getLineHeight()*7/12);
		} else if (TDGameEngine.difficultyLevel == 2 || (TDGameEngine.difficultyLevel == 6 && !isSupportEndless && !TDGameEngine.isPlayback)) {
			TDGameEngine.difficultyLevel = 2;
			moneyValueText.setPosition(moneyText.getX() + moneyText.getWidth(),
					moneyText.getY());
			normalMode.setCheckedStatus(true);
		} else if (TDGameEngine.difficultyLevel == 0) {
			moneyValueText.setPosition(moneyText.getX() + moneyText.getWidth(),
					moneyText.getY());
			easyMode.setCheckedStatus(true);
			// Forced to false so that the easy button is shown instead of the endless and extreme
			// buttons.
			isSupportEndless=false;
		} else if (TDGameEngine.difficultyLevel == 6) {
			moneyValueText.setPosition(moneyText.getX() + moneyText.getWidth(),
					moneyText.getY());
			endlessMode.setCheckedStatus(true);
		}
		
		// Looked up after the level may have been changed above, so it matches the button that is
		// checked.
		leaderboardId=MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
		
		// Computed last. The mode buttons are still configured on tutorial maps, but drawing and
		// touch handling skip them.
		isTutorial=MapInfo.isTutorialMap(TDGameEngine.mapId);
		
	}


}
