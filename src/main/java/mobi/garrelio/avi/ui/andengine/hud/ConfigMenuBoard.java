/*
 * Builds an options panel with up to four toggle rows (sound, graphics quality, notifications,
 * menu animation). Each row is a centred label over a CustomizeButton whose onClick flips a static
 * ApplicationEnvironment flag, updates the label and logs an analytics event through FlurryAgent.
 * onAreaTouched and onManagedDraw apply the same device conditions, so a row that is not drawn
 * never receives touches either. When sound is disabled, the sound button is never built and a tip
 * text is added at the bottom.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.res.Resources;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class ConfigMenuBoard extends TouchInfoBoard {
	/**
	 * These are only defaults: every constructor call overwrites these shared statics with
	 * resource strings, so every instance shows the most recently loaded values.
	 */
	public static String soundOn = "Sound On";
	public static String soundOff = "Sound Off";
	public static String intenseGraphicsOn = "Low quality Graphics";
	public static String intenseGraphicsOff = "High quality Graphics";
	public static String mainMenuAnimationOn = "Menu animation On";
	public static String mainMenuAnimationOff = "Menu animation Off";
	public static String notificationOn = "Menu animation On";
	public static String notificationOff = "Menu animation Off";

	public Sprite background;

	/**
	 * Left null when ApplicationEnvironment.isDisableSoundForBug is set, so each use is guarded by
	 * that flag or by a null check.
	 */
	private CustomizeButton soundSelectButton;
	public final ChangeableText soundSelectText;

	private CustomizeButton intenseGraphicsButton;
	public final ChangeableText intenseGraphicsText;

	private CustomizeButton notificationButton;
	public final ChangeableText notificationText;

	private CustomizeButton mainMenuAnimationButton;
	public final ChangeableText mainMenuAnimationText;

	private Sprite title;

	private Text tips;

	public ConfigMenuBoard(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
		Resources res = TDGameEngine.activity.getResources();
		soundOn = res.getString(R.string.option_menu_sound_on);
		soundOff = res.getString(R.string.option_menu_sound_off);
		intenseGraphicsOn = res.getString(R.string.option_menu_intense_graphics_on);
		intenseGraphicsOff = res.getString(R.string.option_menu_intense_graphics_off);
		mainMenuAnimationOn = res.getString(R.string.option_menu_menu_animation_on);
		mainMenuAnimationOff = res.getString(R.string.option_menu_menu_animation_off);
		notificationOn = res.getString(R.string.text_notification_on);
		notificationOff = res.getString(R.string.text_notification_off);
		Font font = FontPool.largeFont;
		ImagePool imagePool = ImagePool.getImagePool();
		// The panel is split into nine equal rows, and the toggles start at 1.5, 2.5, 3.5 and 4.5
		// row heights; e.g. pHeight 450 gives rowHeight 50 and puts the sound row top at pY + 75.
		float rowHeight = pHeight / 9.0f;


		background = new Sprite(pX, pY, pWidth, pHeight, imagePool.mainMenuBackgroundTextureRegion);
		// Created fully transparent, yet drawn first so it stays behind every other part.
		background.setAlpha(0.0f);

		// A fixed base size is scaled by the device-to-camera ratios, then the title is centred
		// horizontally and centred vertically within the top sixth of the panel.
		float realTitleW = 134.0f * DeviceInfo.widthCameraRatio;
		float realTitleH = 46.0f * DeviceInfo.heightCameraRatio;
		title = new Sprite((pWidth - realTitleW)/ 2 + pX, (pHeight / 6 - realTitleH) / 2 + pY, realTitleW, realTitleH, imagePool.optionStringRegion);

		// The last argument is the character capacity of the ChangeableText, which bounds the
		// labels that setText can show later.
		soundSelectText = new ChangeableText(0, 0, font,
				ApplicationEnvironment.sound ? soundOn : soundOff, 9);
		float textH = soundSelectText.getHeight();
		// Centres the label horizontally in the panel and vertically in its row, using the height
		// measured from the initial text.
		soundSelectText.setPosition((pWidth - soundSelectText.getWidth()) / 2 + pX, rowHeight * 1.5f + pY + (rowHeight - textH) / 2);
		if(!ApplicationEnvironment.isDisableSoundForBug){
			// Every button spans 21/30 of the width starting 4.5/30 in, leaving equal margins, and
			// is 7/8 of a row tall offset by 1/16 row, so it is centred in its row; with rowHeight
			// 50 it sits 3.125 below the row top and is 43.75 tall.
			soundSelectButton = new CustomizeButton(
					pX + 4.5f * pWidth / 30.0f,
					pY + rowHeight * 1.5f + rowHeight/16.0f,
					21.0f * pWidth / 30.0f,
					rowHeight * 7.0f / 8.0f,
					true) {
				@Override
				public boolean onClick() {
					// The flag is read again after the setter, so the label and the event report
					// its current value; returning true makes handleTouch flip isChecked.
					ApplicationEnvironment.setSound(!ApplicationEnvironment.sound);
					soundSelectText.setText(ApplicationEnvironment.sound ? soundOn : soundOff);
					HashMap<String, String> arguments = new HashMap<String, String>();
					arguments.put("on", String.valueOf(ApplicationEnvironment.sound));
					FlurryAgent.onEvent("toggleSound", arguments);
					return true;
				}
			};
		}
		intenseGraphicsText = new ChangeableText(0, 0, font, ApplicationEnvironment.intenseGraphicsEffect
				? intenseGraphicsOn : intenseGraphicsOff, 21);
		textH = intenseGraphicsText.getHeight();
		intenseGraphicsText.setPosition((pWidth - intenseGraphicsText.getWidth()) / 2 + pX, rowHeight * 2.5f + pY + (rowHeight - textH) / 2);
		intenseGraphicsButton = new CustomizeButton(
				pX + 4.5f * pWidth / 30.0f,
				pY +  rowHeight * 2.5f + rowHeight/16.0f,
				21.0f * pWidth / 30.0f,
				rowHeight * 7.0f / 8.0f,
				true) {
			@Override
			public boolean onClick() {
				ApplicationEnvironment.setIntenseGraphicsEffect(!ApplicationEnvironment.intenseGraphicsEffect);
				intenseGraphicsText.setText(ApplicationEnvironment.intenseGraphicsEffect ? intenseGraphicsOn : intenseGraphicsOff);
				HashMap<String, String> arguments = new HashMap<String, String>();
				arguments.put("on", String.valueOf(ApplicationEnvironment.intenseGraphicsEffect));
				FlurryAgent.onEvent("toggleGraphics", arguments);
				return true;
			}
		};

		notificationText = new ChangeableText(0, 0, font, ApplicationEnvironment.supportC2dm
				? notificationOn : notificationOff, 21);
		textH = notificationText.getHeight();
		notificationText.setPosition((pWidth - notificationText.getWidth()) / 2 + pX, rowHeight * 3.5f + pY + (rowHeight - textH) / 2);
		notificationButton = new CustomizeButton(
				pX + 4.5f * pWidth / 30.0f,
				pY +  rowHeight * 3.5f + rowHeight/16.0f,
				21.0f * pWidth / 30.0f,
				rowHeight * 7.0f / 8.0f,
				true) {
			@Override
			public boolean onClick() {
				// Same toggle pattern as the sound row, acting on supportC2dm.
				ApplicationEnvironment.setSupportC2dm(!ApplicationEnvironment.supportC2dm);
				notificationText.setText(ApplicationEnvironment.supportC2dm ? notificationOn : notificationOff);
				HashMap<String, String> arguments = new HashMap<String, String>();
				arguments.put("on", String.valueOf(ApplicationEnvironment.supportC2dm));
				FlurryAgent.onEvent("toggleNotification", arguments);
				return true;
			}
		};

		mainMenuAnimationText = new ChangeableText(0, 0, font, ApplicationEnvironment.mainMenuAnimation
				? mainMenuAnimationOn : mainMenuAnimationOff, 21);
		textH = mainMenuAnimationText.getHeight();
		mainMenuAnimationText.setPosition((pWidth - mainMenuAnimationText.getWidth()) / 2 + pX, rowHeight * 4.5f + pY + (rowHeight - textH) / 2);
		mainMenuAnimationButton = new CustomizeButton(
				pX + 4.5f * pWidth / 30.0f,
				pY + rowHeight * 4.5f + rowHeight/16.0f,
				21.0f * pWidth / 30.0f,
				rowHeight * 7.0f / 8.0f,
				true) {
			@Override
			public boolean onClick() {
				ApplicationEnvironment.setMainMenuAnimation(!ApplicationEnvironment.mainMenuAnimation);
				mainMenuAnimationText.setText(ApplicationEnvironment.mainMenuAnimation
				? mainMenuAnimationOn : mainMenuAnimationOff);
				HashMap<String, String> arguments = new HashMap<String, String>();
				arguments.put("on", String.valueOf(ApplicationEnvironment.mainMenuAnimation));
				FlurryAgent.onEvent("toggleShowAnimation", arguments);
				return true;
			}
		};

		// The tip only exists when the sound button is absent; it is centred horizontally at a
		// fixed fraction of the panel height below its top.
		if(ApplicationEnvironment.isDisableSoundForBug){
			tips = new Text(0.0f, 0.0f, FontPool.smallFont, res.getString(R.string.text_about_turn_off_sound_for_gs2));
			tips.setPosition((pWidth - tips.getWidth()) / 2 + pX, 0.946f * pHeight + pY);
		}
	}

	/**
	 * Sums the handleTouch results of the visible buttons into flag while counting them in i: a
	 * miss adds 1, a hit adds 0, and a move or release that did not start on that button adds -10.
	 * The sound button is only asked when the graphics button was missed (flag > 0), and later
	 * buttons only while no -10 has appeared.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		float pX = getX();
		float pY = getY();
		int flag = intenseGraphicsButton.handleTouch(pX, pY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
		int i = 1;
		if (!ApplicationEnvironment.isDisableSoundForBug&& flag > 0) {
			i++;
			flag += soundSelectButton.handleTouch(pX, pY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
		}
		if(flag >= 0 && !ApplicationEnvironment.lowFrepCpu){
			flag += mainMenuAnimationButton.handleTouch(pX, pY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
			i++;
		}
		if(flag >= 0 && ApplicationEnvironment.androidVersion >= 8 && ApplicationEnvironment.isFullVersion){
			flag += notificationButton.handleTouch(pX, pY, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
			i++;
		}
		// A miss on every asked button (flag equals i) or a stray move or release (flag negative)
		// clears all pressed states. With all four visible, touching none gives 1+1+1+1 = 4 = i
		// and resets; touching only the sound button gives 3 < 4 and keeps its selection.
		if (flag < 0 || flag >= i) {
			if (soundSelectButton != null) {
				soundSelectButton.isSelected = false;
			}
			intenseGraphicsButton.isSelected = false;
			mainMenuAnimationButton.isSelected = false;
			notificationButton.isSelected = false;
		}

		// The touch is always consumed, even when it lands outside every button.
		return true;
	}

	/**
	 * Parts are drawn explicitly in this order, so the background is at the back and the title and
	 * tip are on top; each row's condition matches the one in onAreaTouched.
	 */
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		background.onDraw(pGL, pCamera);
		intenseGraphicsText.onDraw(pGL, pCamera);
		intenseGraphicsButton.onDraw(pGL, pCamera);
		if(!ApplicationEnvironment.isDisableSoundForBug){
			soundSelectButton.onDraw(pGL, pCamera);
		}
		// The sound label is drawn even when its button was not built.
		soundSelectText.onDraw(pGL, pCamera);
		if(!ApplicationEnvironment.lowFrepCpu){
			mainMenuAnimationText.onDraw(pGL, pCamera);
			mainMenuAnimationButton.onDraw(pGL, pCamera);
		}
		if(ApplicationEnvironment.androidVersion >= 8 && ApplicationEnvironment.isFullVersion){
			notificationText.onDraw(pGL, pCamera);
			notificationButton.onDraw(pGL, pCamera);
		}
		title.onDraw(pGL, pCamera);
		if(tips != null){
			tips.onDraw(pGL, pCamera);
		}
	}

	/**
	 * The empty body makes no super call, so the inherited per-frame update never runs for this
	 * board.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {

	}
}
