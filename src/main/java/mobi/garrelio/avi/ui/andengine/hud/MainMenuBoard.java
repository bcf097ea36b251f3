/*
 * Builds and runs the main menu: a background, a title, seven buttons each paired with a centred
 * text label, and a text link, laid out in rows one ninth of the board's height. The constructor
 * computes every position from the board rectangle and from whether a saved game exists.
 * onManagedUpdate later shifts rows by one cell when that archive flag changes. onManagedDraw
 * shows only the buttons the current flags allow, and onAreaTouched feeds a touch to that same
 * subset. Clicks hand off to ApplicationEngine screens, Android activities or the leaderboard
 * dashboard, and most of them log an analytics event.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.ui.Dashboard;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.GameHelpActivity;
import mobi.garrelio.avi.MapEditorMenuActivity;
import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.ui.andengine.entity.TextButton;
import mobi.garrelio.avi.ui.andengine.util.OpenfeintStatusUtil;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class MainMenuBoard extends TouchInfoBoard{
	/**
	 * Copy of ApplicationEngine.isHasArchive taken at construction. The layout is built for this
	 * value, and onManagedUpdate compares it every frame to detect a change and move rows.
	 */
	public boolean isHasArchive = ApplicationEngine.isHasArchive;
	
	/**
	 * Row height, one ninth of the board height; it is kept so onManagedUpdate can shift rows by
	 * exactly one cell.
	 */
	public float elementHeight;
	
	public Sprite background;
	public Sprite title;
	
	public final Text startGameText;
	private CustomizeButton startGameButton;
	public final Text editMapText;
	private CustomizeButton editMapButton;
	public final Text configText;
	private CustomizeButton configButton;
	public final Text openfeintText;
	private CustomizeButton openfeintButton;
	public final Text continueText;
	private CustomizeButton continueButton;
	public final Text aboutText;
	private CustomizeButton aboutButton;
	public final Text playbackText;
	private CustomizeButton playbackButton;
	
	public TextButton visitMarketButton;
	public Line lapiaoUnderLine;
	
	public MainMenuBoard(float x, float y, float width, float height) {
		super(x, y, width, height);

		// Row offsets are in cells. Continue sits at 1.5; the other rows start one cell below it
		// when a saved game exists (base 1.5) or take its place when not (base 0.5). With height
		// 900, rows are 100 high, so start game is at y+250 with an archive and at y+150 without.
		float cellRatioBetweenStart = 1.5f, cellRatioBetweenArchiveAndNew = 0.5f;

		if (isHasArchive){
			cellRatioBetweenArchiveAndNew = 1.5f;
		}

		final Font fontN = FontPool.largeFont;
		final Font smallFont = FontPool.mediumFont;

		final float elementHeight = height/9f;
		this.elementHeight = elementHeight;

		// background
		this.background = new Sprite(x, y, width, height, ImagePool.getImagePool().mainMenuBackgroundTextureRegion);
		// Additive blending (source and destination both weighted one), so the image's colours add
		// to what is already drawn.
		this.background.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		//// title
		final float titleWidth = 230f*DeviceInfo.widthCameraRatio;
		final float titleHeight = 66f*DeviceInfo.heightCameraRatio;
		// Centred horizontally, and vertically within the top sixth of the board; this uses only
		// width and height, not the board's x and y.
		this.title = new Sprite((width-titleWidth)/2f, (height/6-titleHeight)/2f, titleWidth, titleHeight  
				, ImagePool.getImagePool().mainMenuString);
		//// start button
		final Resources res = TDGameEngine.activity.getResources();
		this.startGameText = new Text(0, 0, fontN, res.getString(R.string.main_menu_start_game));
		float textHeight = this.startGameText.getHeight();
		// The label is centred horizontally, and vertically within its row. The button starts 1/16
		// of a cell into the row and is 7/8 of a cell tall, which leaves 1/16 above and below, so
		// it is centred too. Full buttons span the middle two thirds of the width.
		this.startGameText.setPosition(x+(width - this.startGameText.getWidth())/2f, y+elementHeight*(cellRatioBetweenArchiveAndNew+1)+(elementHeight-textHeight)/2f);
		this.startGameButton = new CustomizeButton(x+width/6f, y+elementHeight*(cellRatioBetweenArchiveAndNew+1)+elementHeight/16f, width*2f/3f, elementHeight*7f/8f, true) {
			@Override
			public boolean onClick() {
				// Clears the current UI before asking the engine for the map selection screen.
				ApplicationEngine.clearShowUI();
				ApplicationEngine.selectMap();
				FlurryAgent.onEvent("listMaps", null);
				return true;
			}
		};
		//// edit map.
		this.editMapText= new Text(0, 0, smallFont, res.getString(R.string.main_menu_edit_map));
		textHeight = this.editMapText.getHeight();
		// Edit map and playback share one row. Each is a third of the width less a gap of
		// width/48, and the two are separated by twice that gap. With width 480: gap is 10, edit
		// covers x+80 to x+230 and playback x+250 to x+400, together matching the two-thirds span
		// of the full-width buttons.
		float gap= width/48f;
		
		this.editMapText.setPosition(x+width/6f+(width/3f-gap-editMapText.getWidth())/2f, y+elementHeight*(cellRatioBetweenArchiveAndNew+4)+(elementHeight-textHeight)/2f);
		this.editMapButton = new CustomizeButton(x+width/6, y+elementHeight*(cellRatioBetweenArchiveAndNew+4)+elementHeight/16f, width/3-gap, elementHeight*7f/8f, true) {
			@Override
			public boolean onClick() {
				FlurryAgent.onEvent("openMapEditor", null);
				TDGameEngine.activity.startActivity(new Intent(TDGameEngine.activity, MapEditorMenuActivity.class));
				return true;
			}
		};
		//// config
		this.configText = new Text(0, 0, fontN, res.getString(R.string.main_menu_option));
		textHeight = this.configText.getHeight();
		this.configText.setPosition(x+(width - this.configText.getWidth())/2, y+elementHeight*(cellRatioBetweenArchiveAndNew+3)+(elementHeight-textHeight)/2f);
		this.configButton = new CustomizeButton(x+width/6, y+elementHeight*(cellRatioBetweenArchiveAndNew+3)+elementHeight/16f, width*2f/3f, elementHeight*7f/8f, true) {
			@Override
			public boolean onClick() { 
				FlurryAgent.onEvent("gotoOption", null);
				ApplicationEngine.clearShowUI();
				ApplicationEngine.gameOption();
				return true;
			}
		};
		//// openfeint
		this.openfeintText = new Text(0, 0, fontN, res.getString(R.string.main_menu_openfeint));
		textHeight = this.openfeintText.getHeight();
		this.openfeintText.setPosition(x+(width - this.openfeintText.getWidth())/2f, y+elementHeight*(cellRatioBetweenArchiveAndNew+2)+(elementHeight-textHeight)/2f);
		this.openfeintButton = new CustomizeButton(x+width/6, y+elementHeight*(cellRatioBetweenArchiveAndNew+2)+elementHeight/16f, width*2f/3f, elementHeight*7f/8f, true) {
			@Override
			public boolean onClick() { 
				// Lowered before the leaderboard screen opens, so code reading this engine flag
				// sees false while the game is left.
				TDGameEngine.isNeedClearUIWhenPauseGame = false;
				FlurryAgent.onEvent("gotoOpenFeint", null);
				
				// User approval is given and recorded only the first time; later clicks go
				// straight to the leaderboards.
				if (!OpenfeintStatusUtil.status) {
					OpenFeint.userApprovedFeint();
					OpenfeintStatusUtil.setOpenfeintStatus(true);
				}
				Dashboard.openLeaderboards();
				return true;
			}
		};
		//// continue
		this.continueText = new Text(0, 0, fontN, res.getString(R.string.main_menu_continue));
		textHeight = this.continueText.getHeight();
		// Continue always occupies the row at 1.5 cells; it is drawn and touchable only when a
		// saved game exists.
		this.continueText.setPosition(x+(width - this.continueText.getWidth())/2, y+elementHeight*(cellRatioBetweenStart)+(elementHeight-textHeight)/2f);
		this.continueButton = new CustomizeButton(x+width/6, y+elementHeight*(cellRatioBetweenStart)+elementHeight/16f, width*2f/3f, elementHeight*7f/8f, true) {
			
			@Override
			public boolean onClick() {
				// The loading board is shown at once, and the archive is loaded in a queued
				// runnable rather than inside the click handler.
				ApplicationEngine.showLoadingBoard();
				
				ApplicationEngine.addRunnable(new Runnable() {
					
					@Override
					public void run() {
						ApplicationEngine.clearShowUI();
						// Any failure while loading, errors included, is logged and the main menu
						// is rebuilt; the loading board is hidden on both paths.
						try {
							ApplicationEngine.startArchiveGame();
						}
						catch(Throwable t) {
							Log.e("MainMenuBoard", "can't read archive.", t);
							ApplicationEngine.clearShowUI();
							ApplicationEngine.onLoadMainMenu();
						}
						ApplicationEngine.hideLoadingBoard();
					}
				});
				
				return true;
			}
		};
		//// about
		this.aboutText = new Text(0, 0, fontN, res.getString(R.string.main_menu_about));
		textHeight = this.aboutText.getHeight();
		// About sits at a fixed row 7 whatever the archive flag, so onManagedUpdate never moves
		// it.
		this.aboutText.setPosition(x+(width - this.aboutText.getWidth())/2, y+elementHeight*7+(elementHeight-textHeight)/2f);
		this.aboutButton = new CustomizeButton(x+width/6, y+elementHeight*7+elementHeight/16f, width*2f/3f, elementHeight*7f/8f, true) {
			@Override
			public boolean onClick() {
				FlurryAgent.onEvent("gotoAbout", null);
				Intent intent = new Intent (TDGameEngine.activity, GameHelpActivity.class);
				// Opens the help activity without the usual transition animation.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				TDGameEngine.activity.startActivity(intent);
				return true;
			}
		};
		//// playback
		this.playbackText = new Text(0, 0, smallFont, res.getString(R.string.button_playback));
		textHeight = this.playbackText.getHeight();
		gap= width/48f;
		this.playbackText.setPosition(x+width/2+gap+(width/3f-gap-playbackText.getWidth())/2f, y+elementHeight*(cellRatioBetweenArchiveAndNew+4)+(elementHeight-textHeight)/2f);
		this.playbackButton = new CustomizeButton(x+width/2+gap, y+elementHeight*(cellRatioBetweenArchiveAndNew+4)+elementHeight/16f, width/3-gap, elementHeight*7f/8f, true) {
			@Override
			public boolean onClick() {
				FlurryAgent.onEvent("listRepList", null);
				ApplicationEngine.clearShowUI();
				ApplicationEngine.playbackBoard();
				return true;
			}
		};
		
		//// visit market button to leave lapiao.
		this.visitMarketButton = new TextButton(0, 0, smallFont, res.getString(R.string.text_lapiao1), true) {
			@Override
			public void onClick() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "main");
				FlurryAgent.onEvent("askForRating", map);
				
				// The same flag as the leaderboard button, lowered before handing off to an
				// external viewer for the rating page, whose address is built from the app's
				// package name.
				TDGameEngine.isNeedClearUIWhenPauseGame = false;
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + ApplicationEnvironment.packageName));
				TDGameEngine.activity.startActivity(marketIntent);
			}
			
			@Override
			public void setSelectedStatus(boolean status) {
				super.setSelectedStatus(status);
				if (status) {
					lapiaoUnderLine.setColor(1f, 0.84f, 0.19f);
				}
				else {
					lapiaoUnderLine.setColor(1f, 1f, 1f);
				}
			}
		};
		
		// Placed at 94.6% of the board height and centred horizontally; its touch area is enlarged
		// through the two increse fields.
		visitMarketButton.setPosition(x+(width-visitMarketButton.getWidth())/2f, height*0.946f);
		this.visitMarketButton.setSelectedColor(1f, 0.84f, 0.19f);
		this.visitMarketButton.increseClickHeight = 3;
		this.visitMarketButton.increseClickWidth = 0.5f;
		
		// The underline runs along the bottom edge of the link text, across its full width.
		float lineY = (this.visitMarketButton.getY()+this.visitMarketButton.getHeight());
		lapiaoUnderLine = new Line(this.visitMarketButton.getX(), lineY, this.visitMarketButton.getX()+this.visitMarketButton.getWidth(), lineY);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		final float boardX = this.getX(), boardY = this.getY();
		
		// handleItemRetCount sums the values returned by each button's handleTouch, and
		// handledItemCount counts the buttons asked. Edit map and continue are asked only when the
		// running sum is positive, and later buttons while it is not negative. Edit map and
		// playback also need superPermission, continue needs an archive and the text link a
		// non-English device, matching what onManagedDraw shows.
		int handledItemCount = 0, handleItemRetCount = 0;
		handleItemRetCount += (this.startGameButton.handleTouch(boardX, boardY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent));
		handledItemCount++;
		
		final boolean needPutEditButtonInUI = ApplicationEnvironment.superPermission;
		if (handleItemRetCount > 0 && needPutEditButtonInUI) {
			handleItemRetCount += (this.editMapButton.handleTouch(boardX, boardY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent));
			handledItemCount++;
		}
		if (handleItemRetCount > 0 && isHasArchive) {
			handleItemRetCount += (this.continueButton.handleTouch(boardX, boardY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent));
			handledItemCount++;
		}
		if (handleItemRetCount >= 0) {
			handleItemRetCount += (this.configButton.handleTouch(boardX, boardY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent));
			handledItemCount++;
		}
		if (handleItemRetCount >= 0) {
			handleItemRetCount += (this.aboutButton.handleTouch(boardX, boardY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent));
			handledItemCount++;
		}
		if (handleItemRetCount >= 0) {
			handleItemRetCount += (this.openfeintButton.handleTouch(boardX, boardY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent));
			handledItemCount++;
		}
		if (handleItemRetCount >= 0 && ApplicationEnvironment.superPermission) {
			handleItemRetCount += (this.playbackButton.handleTouch(boardX, boardY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent));
			handledItemCount++;
		}
		
		if (handleItemRetCount >= 0 && !DeviceInfo.isEn) {
			handleItemRetCount += (this.visitMarketButton.handleTouch(boardX, boardY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent));
			handledItemCount++;
		}
		
		// When the sum is negative or at least the number of buttons asked, every selection flag
		// is cleared. The link is cleared through setSelectedStatus, so its underline turns white
		// as well.
		if (handleItemRetCount < 0 || handleItemRetCount >= handledItemCount) {
			this.startGameButton.isSelected = false;
			this.editMapButton.isSelected = false;
			this.continueButton.isSelected = false;
			this.configButton.isSelected = false;
			this.aboutButton.isSelected = false;
			this.playbackButton.isSelected = false;
			this.openfeintButton.isSelected = false;
			this.visitMarketButton.setSelectedStatus(false);
		}
		
		// Every touch is reported as handled, whichever buttons responded.
		return true;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		this.background.onDraw(pGL, pCamera);
		this.title.onDraw(pGL, pCamera);
		// Both branches draw edit map and playback only with superPermission; the archive flag
		// adds only the continue button.
		if(isHasArchive){
			this.continueButton.onDraw(pGL, pCamera);
			this.continueText.onDraw(pGL, pCamera);
			if(ApplicationEnvironment.superPermission){
				this.editMapButton.onDraw(pGL, pCamera);
				this.editMapText.onDraw(pGL, pCamera);
				this.playbackText.onDraw(pGL, pCamera);
				this.playbackButton.onDraw(pGL, pCamera);
			}
		}else{
			if(ApplicationEnvironment.superPermission){
				this.editMapButton.onDraw(pGL, pCamera);
				this.editMapText.onDraw(pGL, pCamera);
				this.playbackText.onDraw(pGL, pCamera);
				this.playbackButton.onDraw(pGL, pCamera);
			}
		}

		this.openfeintButton.onDraw(pGL, pCamera);
		this.openfeintText.onDraw(pGL, pCamera);
		this.configButton.onDraw(pGL, pCamera);
		this.configText.onDraw(pGL, pCamera);
		this.startGameButton.onDraw(pGL, pCamera);
		this.startGameText.onDraw(pGL, pCamera);
		this.aboutButton.onDraw(pGL, pCamera);
		this.aboutText.onDraw(pGL, pCamera);
		
		// The text link and its underline are drawn only on non-English devices, matching
		// onAreaTouched and onManagedUpdate.
		if (!DeviceInfo.isEn) {
			this.lapiaoUnderLine.onDraw(pGL, pCamera);
			this.visitMarketButton.onDraw(pGL, pCamera);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		// Runs once per change of the archive flag. Every row placed relative to the continue row
		// moves down one cell when an archive appears and up one when it disappears, while
		// continue and about keep their fixed positions. With 100-unit cells, start game moves
		// between y+150 and y+250.
		if(ApplicationEngine.isHasArchive != this.isHasArchive){
			this.isHasArchive = ApplicationEngine.isHasArchive;

			// shift the buttons below the continue button by one cell.
			final float cellHeight = this.elementHeight;
			final Text startGameText = this.startGameText;
			final CustomizeButton startGameButton = this.startGameButton;
			final Text configText = this.configText;
			final CustomizeButton configButton = this.configButton;
			final Text editMapText = this.editMapText;
			final CustomizeButton editMapButton = this.editMapButton;

			if (isHasArchive){//moving down.
				startGameText.setPosition(startGameText.getX(), startGameText.getY() + cellHeight);
				startGameButton.setPosition(startGameButton.getX(), startGameButton.getY() + cellHeight);
				configText.setPosition(configText.getX(), configText.getY() + cellHeight);
				configButton.setPosition(configButton.getX(), configButton.getY() + cellHeight);
				editMapText.setPosition(editMapText.getX(), editMapText.getY() + cellHeight);
				editMapButton.setPosition(editMapButton.getX(), editMapButton.getY() + cellHeight);
				this.playbackText.setPosition(this.playbackText.getX(), this.playbackText.getY() + cellHeight);
				this.playbackButton.setPosition(this.playbackButton.getX(), this.playbackButton.getY() + cellHeight);
				this.openfeintText.setPosition(this.openfeintText.getX(), this.openfeintText.getY() + cellHeight);
				this.openfeintButton.setPosition(this.openfeintButton.getX(), this.openfeintButton.getY() + cellHeight);
			}else{//moving up.
				startGameText.setPosition(startGameText.getX(), startGameText.getY() - cellHeight);
				startGameButton.setPosition(startGameButton.getX(), startGameButton.getY() - cellHeight);
				configText.setPosition(configText.getX(), configText.getY() - cellHeight);
				configButton.setPosition(configButton.getX(), configButton.getY() - cellHeight);
				editMapText.setPosition(editMapText.getX(), editMapText.getY() - cellHeight);
				editMapButton.setPosition(editMapButton.getX(), editMapButton.getY() - cellHeight);
				this.playbackText.setPosition(this.playbackText.getX(), this.playbackText.getY() - cellHeight);
				this.playbackButton.setPosition(this.playbackButton.getX(), this.playbackButton.getY() - cellHeight);
				this.openfeintText.setPosition(this.openfeintText.getX(), this.openfeintText.getY() - cellHeight);
				this.openfeintButton.setPosition(this.openfeintButton.getX(), this.openfeintButton.getY() - cellHeight);
			}
		}
		
		// The link is updated only when shown, and its current colour is copied onto the underline
		// every frame so the two stay in step.
		if (!DeviceInfo.isEn) {
			this.visitMarketButton.onUpdate(pSecondsElapsed);
			this.lapiaoUnderLine.setColor(this.visitMarketButton.getRed(), this.visitMarketButton.getGreen(), this.visitMarketButton.getBlue());
		}
	}
}
