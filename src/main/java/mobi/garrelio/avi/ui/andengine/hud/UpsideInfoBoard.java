/*
 * Draws the top HUD strip: a difficulty-coloured life icon with the life count, a money readout on
 * difficulty 4, a capture/share button, and a leaderboard button for difficulties 2, 4 and 6. Each
 * frame, onManagedUpdate polls UserGameInfo and rewrites the texts when values change, and
 * onManagedDraw renders each part by hand from TDGameEngine's status and difficulty. Touches reach
 * onAreaTouched, which sends them to a leaderboard sprite or to handleTouchCapture. The capture
 * button works in two modes: while sharePictureUrl is null a tap takes a screenshot, and once it
 * is set a tap opens a share chooser.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.Intent;
import android.net.Uri;

import com.flurry.android.FlurryAgent;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.ui.Dashboard;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.UserGameInfo;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.engine.util.CaptureUtil;
import mobi.garrelio.avi.engine.util.MapInfo;
import mobi.garrelio.avi.ui.andengine.util.MapToOpenfeintIdUtil;
import mobi.garrelio.avi.ui.andengine.util.OpenfeintStatusUtil;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class UpsideInfoBoard extends TouchInfoBoard {
	
	/**
	 * Set when a press goes down on the capture button; it picks the selected artwork and must
	 * still be set on release for the tap to count.
	 */
	public boolean isSelectedCapture;	
	
	public Sprite captureIcon;
	public Sprite captureSelectedIcon;
	public Sprite shareSprite;
	public Sprite shareSelectdSprite;
	private Sprite greenLifeIcon;
	private Sprite redLifeIcon;
	private Sprite purpleLifeIcon;
	private Sprite yellowIcon;
	
	
	/**
	 * Money value read once at construction; onManagedUpdate compares the current value against it
	 * and never changes it.
	 */
	private final int backupExtremeMoney;
	private final ChangeableText extremeMoneyText;
	
	/**
	 * Package-private, set in setLeaderboardId; when true, the leaderboard buttons are neither
	 * drawn nor touchable.
	 */
	boolean isTutorial;
	public String leaderboardId;
	
	public float textX;
	public Sprite leaderBoardNormalSprite;
	public Sprite leaderBoardExtremeSprite;
	public Sprite leaderBoardEndlessSprite;
	/**
	 * Null means the button is in capture mode; any other value is parsed as the Uri to share.
	 */
	public String sharePictureUrl;

	private int life;
	private final ChangeableText lifeText;
	private final ChangeableText fpsText;

	public UpsideInfoBoard(final float x, final float y, final float w, final float h) {
		super(x, y, w, h);
		// The capture and share sprites share one square slot at the right edge, sized to the
		// strip height. For example, with w = 800 and h = 50 the slot starts at x + 750 and is 48
		// units wide.
		final float tempDistance = w / 3.0f;
		captureIcon = new Sprite(x + w - h , y, h * 0.96f, h * 0.96f, ImagePool.getImagePool().captureRegion);
		captureSelectedIcon = new Sprite(x + w - h, y,  h * 0.96f, h * 0.96f, ImagePool.getImagePool().captureSelectedRegion);
		shareSprite = new Sprite(x + w - h, y,  h * 0.96f, h * 0.96f,  ImagePool.getImagePool().shareRegion);
		shareSelectdSprite = new Sprite(x + w - h, y,  h * 0.96f, h * 0.96f, ImagePool.getImagePool().shareSelectedRegion);
		Font smallFont = FontPool.smallFont;
		// Life icons are a third of a map grid cell and start at the origin; they are moved into
		// place once the life text width is known.
		final float lifeHeight = TDMapEngine.gridSize / 3.0f;
		final float lifeWidth = TDMapEngine.gridSize / 3.0f;
		
		redLifeIcon = new Sprite(0, 0, lifeWidth, lifeHeight, ImagePool.getImagePool().redLifeRegion);
		greenLifeIcon = new Sprite(0, 0, lifeWidth, lifeHeight, ImagePool.getImagePool().greenLifeRegion);
		purpleLifeIcon = new Sprite(0, 0, lifeWidth, lifeHeight, ImagePool.getImagePool().purpleLifeRegion);
		yellowIcon = new Sprite(0, 0, lifeWidth, lifeHeight, ImagePool.getImagePool().yellowLifeRegion);
		
		backupExtremeMoney = UserGameInfo.extremeMoney;
		String nextLastEnemyText =  "$" + String.valueOf(backupExtremeMoney);
		// Sized for five characters: "$" plus four digits.
		extremeMoneyText = new ChangeableText(0, 0, smallFont, nextLastEnemyText,
				5);	
		extremeMoneyText.setColor(1.0f, 0, 0.8f);
		
		final int life = UserGameInfo.life;
		
		// Two-digit zero padding keeps the first text inside its three-character capacity; a life
		// of 5 shows as "x05".
		String lifeString = String.format("x%02d", life);
		this.life = life;
		lifeText = new ChangeableText(0, 0, smallFont, lifeString, 3);
		
		// Centres the icon and life text as one block across the strip. For example, w = 800, icon
		// 20 wide and text 40 wide give an offset of 370.
		final float offset = (w - lifeWidth - lifeText.getWidth()) / 2;
		this.textX = x + offset;
		redLifeIcon.setPosition(this.textX, 1.0f);
		greenLifeIcon.setPosition(this.textX, 1.0f);
		purpleLifeIcon.setPosition(this.textX, 1.0f);
		yellowIcon.setPosition(this.textX, 1.0f);
		// The money text ends half an icon width to the left of the life icon.
		extremeMoneyText.setPosition(this.textX - extremeMoneyText.getWidth() - redLifeIcon.getWidth() / 2, 0);
		lifeText.setPosition(this.textX + lifeWidth, 1);
		fpsText = null;
		
		// The button size is given in design units and scaled by the device's camera ratios.
		float tempX = 102 * DeviceInfo.widthCameraRatio;
		float tempY = 78 * DeviceInfo.heightCameraRatio;
		// This sprite and the two after it run the same handler, and only on release. It looks up
		// the leaderboard for the current map and difficulty. If one exists, it clears the
		// pause-time UI flag, records OpenFeint approval the first time, opens the leaderboard and
		// logs a "checkScore" analytics event. Every action is consumed.
		leaderBoardNormalSprite = new Sprite(x, y, tempX, tempY, ImagePool.getImagePool().leaderNormalRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {

				case TouchEvent.ACTION_UP:
					final String leaderboardId = MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
					if(leaderboardId != null){
						TDGameEngine.isNeedClearUIWhenPauseGame = false;
						if (!OpenfeintStatusUtil.status) {
							OpenFeint.userApprovedFeint();
							OpenfeintStatusUtil.setOpenfeintStatus(true);
						} 
						Dashboard.openLeaderboard(leaderboardId);
						
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("uuid", TDGameEngine.mapId);
						articleParams.put("from", "win");
						FlurryAgent.onEvent("checkScore", articleParams);
					}
					break;
				}
				return true;
			};
		};
		
		leaderBoardExtremeSprite = new Sprite(x, y, tempX, tempY, ImagePool.getImagePool().leaderExtremeRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {

				case TouchEvent.ACTION_UP:
					final String leaderboardId = MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
					if(leaderboardId != null){
						TDGameEngine.isNeedClearUIWhenPauseGame = false;
						if (!OpenfeintStatusUtil.status) {
							OpenFeint.userApprovedFeint();
							OpenfeintStatusUtil.setOpenfeintStatus(true);
						} 
						Dashboard.openLeaderboard(leaderboardId);
						
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("uuid", TDGameEngine.mapId);
						articleParams.put("from", "win");
						FlurryAgent.onEvent("checkScore", articleParams);
					}
					break;
				}
				return true;
			};
		};
		
		leaderBoardEndlessSprite = new Sprite(x, y, tempX, tempY, ImagePool.getImagePool().leaderEndlessRegion) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {

				case TouchEvent.ACTION_UP:
					final String leaderboardId = MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
					if(leaderboardId != null){
						TDGameEngine.isNeedClearUIWhenPauseGame = false;
						if (!OpenfeintStatusUtil.status) {
							OpenFeint.userApprovedFeint();
							OpenfeintStatusUtil.setOpenfeintStatus(true);
						} 
						Dashboard.openLeaderboard(leaderboardId);
						
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("uuid", TDGameEngine.mapId);
						articleParams.put("from", "win");
						FlurryAgent.onEvent("checkScore", articleParams);
					}
					break;
				}
				return true;
			};
		};
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Polls shared game state instead of being told of changes, so only a changed value costs
		// a text rebuild.
		final int lifeTemp = UserGameInfo.life;
		if(life != lifeTemp){
			life = lifeTemp;
			// Unlike the constructor, this adds no padding: a life of 5 shows as "x5".
			String lifeString = "x" + ((Integer) life).toString();	
			lifeText.setText(lifeString);
		}	
		if (TDGameEngine.difficultyLevel == 4) {
			final int tempExtremeGame = UserGameInfo.extremeMoney;
			// Since the backup never changes, once the money differs from it the text is rebuilt
			// and re-anchored on each update. Re-anchoring keeps the right edge fixed as the digit
			// count changes.
			if(tempExtremeGame != backupExtremeMoney){
				extremeMoneyText.setText("$" + String.valueOf(tempExtremeGame));
				extremeMoneyText.setPosition(textX - extremeMoneyText.getWidth() - redLifeIcon.getWidth() / 2, 0);
			}
		}		
	}
	
	public void restSharePictureUrl (){
		sharePictureUrl = null;
	}
	
	// Returns 0 when the touch is on the capture button, 1 when outside, -10 when the press did not start on it.
	public int handleTouchCapture (final float sceneX, final float sceneY, final float touchX, final float touchY, final TouchEvent sceneTouchEvent){
		// The icon holds scene coordinates while touchX and touchY are local to the board, so the
		// board's origin is subtracted. With the board at x = 100 and the icon at 700, the local
		// left edge is 600.
		final float xMin = captureIcon.getX() - sceneX;
		final float yMin = captureIcon.getY() - sceneY;

		final float xMax = xMin + captureIcon.getWidth();
		final float yMax = yMin + captureIcon.getHeight();

		if (touchX > xMin && touchX < xMax && touchY > yMin && touchY < yMax) {
			switch (sceneTouchEvent.getAction()) {
				// A press only arms the button; the capture or share itself waits for the release.
				case TouchEvent.ACTION_DOWN:
					isSelectedCapture = true;
					
				break;

				case TouchEvent.ACTION_MOVE:
					if (!isSelectedCapture) {
						return -10;
					}
				break;

				case TouchEvent.ACTION_UP:
					if (isSelectedCapture) {
						// Clearing the flag after the click returns the button to its unselected
						// artwork.
						onClickCapture();
						isSelectedCapture = false;
					} else {
						return -10;
					}
				break;
			}
			return 0;
		}
		return 1;
	}
	
	public void setLeaderboardId (){
		// Called whenever the map or difficulty changes, so that drawing and touch use matching
		// values.
		leaderboardId = MapToOpenfeintIdUtil.getLeaderboardIdByMapId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
		isTutorial = MapInfo.isTutorialMap(TDGameEngine.mapId);
	}
	
	public void setLeaderboardIdToNull (){
		leaderboardId = null;
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent sceneTouchEvent, float touchX,
			float touchY) {
		
		// A leaderboard touch counts only in the left third of the board and within 1.5 times the
		// sprite height. At most one of these three branches can match, because each one needs a
		// different difficulty.
		if (!isTutorial && TDGameEngine.difficultyLevel == 2
				&& leaderboardId != null && touchX < this.getWidth() / 3
				&& touchY < this.leaderBoardNormalSprite.getHeight() * 1.5f) {
			leaderBoardNormalSprite.onAreaTouched(sceneTouchEvent, touchX, touchY);
		} 
		
		if (!isTutorial && TDGameEngine.difficultyLevel == 4
					&& leaderboardId != null && touchX < this.getWidth() / 3
					&& touchY < this.leaderBoardExtremeSprite.getHeight() * 1.5f) {
		
				leaderBoardExtremeSprite.onAreaTouched(sceneTouchEvent, touchX, touchY);
		} 
		
		if (!isTutorial && TDGameEngine.difficultyLevel == 6
				&& leaderboardId != null && touchX < this.getWidth() / 3
				&& touchY < this.leaderBoardEndlessSprite.getHeight() * 1.5f) {
				leaderBoardEndlessSprite.onAreaTouched(sceneTouchEvent, touchX, touchY);
		} 
	
		
		boolean touchResult = false;
		// The capture button is live only when status is 10 with a result, or status is 5 before
		// the game starts; onManagedDraw uses the same test.
		if((TDGameEngine.status == 10 && TDGameEngine.result)
							|| (TDGameEngine.status == 5 && !TDGameEngine.isStarted)){
			final float sceneX = this.getX();
			final float sceneY = this.getY();
				
			int resultCapture = 0;
			// The test always holds here, so the capture handler runs on every qualifying touch.
			if (0 >= resultCapture)
				resultCapture += handleTouchCapture(sceneX, sceneY, touchX, touchY,
						sceneTouchEvent);
			// Any result other than 0 (an outside touch or a press that did not start on the
			// button) disarms it. Dragging off the button therefore cancels it.
			if (resultCapture < 0
					|| resultCapture >= 1) {
				isSelectedCapture = false;
			}
			
			// The touch is consumed whenever the capture button is live, even if it lands outside
			// the button.
			touchResult= true;
		}	
		return touchResult;
	}

	public void onClickCapture() {
		
		// The icons are hidden before capturing, and the capture is told whether status is 10.
		// Analytics events are skipped for games started from the map editor.
		if(this.sharePictureUrl == null){
			captureIcon.setVisible(false);
			captureSelectedIcon.setVisible(false);
			this.leaderBoardNormalSprite.setVisible(false);
			CaptureUtil.capture(TDGameEngine.status == 10);
			if (!TDGameEngine.fromMapEditor) {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("uuid", TDGameEngine.mapId);
				articleParams.put("from", TDGameEngine.status == 10 ? "win" : "inGame");
				FlurryAgent.onEvent("captureScreen", articleParams);
			}
		} else {
			
			// This branch sends the stored image through the system share chooser and grants the
			// receiver read access to its Uri.
			TDGameEngine.isNeedClearUIWhenPauseGame = false;
		    Intent share = new Intent(Intent.ACTION_SEND);
		    share.setType("image/png");
		    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharePictureUrl));
		    TDGameEngine.activity.startActivity(Intent.createChooser(share, "Send picture using:")); 
		    if (!TDGameEngine.fromMapEditor) {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("uuid", TDGameEngine.mapId);
				articleParams.put("from", TDGameEngine.status == 10 ? "win" : "inGame");
				FlurryAgent.onEvent("shareScrShot", articleParams);
			}
		}
	}

	@Override
	public void reset() {
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// Children are drawn by hand here, so only the parts that fit the current state are
		// rendered.
		lifeText.onDraw(pGL, pCamera);
		if (fpsText != null) {
			fpsText.onDraw(pGL, pCamera);
		}
		// Only one life icon is drawn, picked by difficulty; no icon is drawn for any other level.
		if(TDGameEngine.difficultyLevel == 0){
			greenLifeIcon.onDraw(pGL, pCamera);
		} else if (TDGameEngine.difficultyLevel == 2) {
			redLifeIcon.onDraw(pGL, pCamera);
		} else if(TDGameEngine.difficultyLevel == 4){
			purpleLifeIcon.onDraw(pGL, pCamera);
			extremeMoneyText.onDraw(pGL, pCamera);
		} else if(TDGameEngine.difficultyLevel == 6){
			yellowIcon.onDraw(pGL, pCamera);
		}
		
		if ((TDGameEngine.status == 10 && TDGameEngine.result) || (TDGameEngine.status == 5 && !TDGameEngine.isStarted)) {
			if(this.sharePictureUrl == null){
			// The same press flag picks the selected artwork in both capture and share modes.
			if (this.isSelectedCapture) {
				captureSelectedIcon.onDraw(pGL, pCamera);
			} else  {
				captureIcon.onDraw(pGL, pCamera);
			}
			}  else {
				if (this.isSelectedCapture) {
					shareSelectdSprite.onDraw(pGL, pCamera);
				} else  {
					shareSprite.onDraw(pGL, pCamera);
				}
			}
		}
		// This matches the touch routing in onAreaTouched, so a leaderboard button is touchable
		// only when it is shown.
		if(leaderboardId != null && !isTutorial){
			if (TDGameEngine.difficultyLevel == 2) {
				leaderBoardNormalSprite.onDraw(pGL, pCamera);
			} else if (TDGameEngine.difficultyLevel == 4) {
				leaderBoardExtremeSprite.onDraw(pGL, pCamera);
			} else if (TDGameEngine.difficultyLevel == 6) {
				leaderBoardEndlessSprite.onDraw(pGL, pCamera);
			}
		}
	}
}
