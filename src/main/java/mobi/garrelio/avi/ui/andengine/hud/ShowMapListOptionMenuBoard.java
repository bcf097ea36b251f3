/*
 * Builds a transparent options panel with two tappable rows. One row flips between showing the
 * default and the endless user record, and the other flips the map list between all maps and
 * unpassed maps. The panel height is split into nine equal slots, and the rows start at slot 1.5
 * and slot 2.5, each with a centred label and a button spanning the middle three quarters. Each
 * button's onClick writes the new setting through ApplicationEnvironment, swaps the label text and
 * centres it again; the map button also makes the map select board rebuild its list. Touches reach
 * the buttons through onAreaTouched, and onManagedDraw paints the background, then the buttons,
 * then the labels.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class ShowMapListOptionMenuBoard extends TouchInfoBoard {

	private Sprite background;

	public final ChangeableText showRecordOptionText;
	private CustomizeButton showRecordOptionButton;

	public final ChangeableText showMapListText;
	private CustomizeButton showMapListButton;

	/**
	 * Both label strings for each toggle are read once in the constructor, so onClick only has to
	 * pick one of them.
	 */
	private String recordS;
	private String recordS1;
	private String mapS;
	private String mapS1;
	
	private Rectangle rectangle;
	
	public ShowMapListOptionMenuBoard(float pX, float pY, float pWidth,
			float pHeight) {
		super(pX, pY, pWidth, pHeight);
		
		this.background = new Sprite(pX, pY, pWidth, pHeight, ImagePool
				.getImagePool().mainMenuBackgroundTextureRegion);

		// Alpha 0 keeps the background sprite invisible even though onManagedDraw still draws it
		// first.
		this.background.setAlpha(0f);

		Resources resources = TDGameEngine.activity.getResources();

		Font font = FontPool.largeFont;
		int itemCount = 9;

		// Example: pHeight 900 gives itemHeight 100, so the record row spans pY+150 to pY+250 and
		// the map row spans pY+250 to pY+350.
		float itemHeight = pHeight / itemCount;

		this.recordS = resources.getString(R.string.text_show_default_user_record);
		this.recordS1 = resources.getString(R.string.text_show_endless_user_record);
		this.mapS = resources.getString(R.string.text_all_map);
		this.mapS1 = resources.getString(R.string.text_unpass_map);

		ChangeableText showRecordOptionText = new ChangeableText(0f, 0f, font,
				ApplicationEnvironment.isShowDefaultModeRecord ? recordS : recordS1, 25);
		float texth1 = showRecordOptionText.getHeight();
		float textw1 = showRecordOptionText.getWidth();

		// Centres the label in its row: with pWidth 400 and a 200-wide text, x is pX+100, and y
		// adds half the spare row height to the row top.
		showRecordOptionText.setPosition(pX + (pWidth - textw1) / 2, pY + itemHeight * 1.5f + (itemHeight - texth1)
				/ 2);
		this.showRecordOptionText = showRecordOptionText;
		
		// The button starts an eighth of the width in and is 3/4 wide; its height is 7/8 of a row,
		// inset 1/16 from the row top, so with itemHeight 100 it covers pY+156.25 to pY+243.75.
		this.showRecordOptionButton = new CustomizeButton(pX + pWidth / 8, pY
				 + itemHeight * 1.5f + itemHeight / 16, pWidth * 3 / 4, itemHeight * 7 / 8, true) {
			
			@Override
			public boolean onClick() {
				ApplicationEnvironment.setShowDefaultModeRecord(!ApplicationEnvironment.isShowDefaultModeRecord);
				
				// The new text has a different width, so it is measured again and centred with the
				// same formula the constructor uses.
				showRecordOptionText.setText(ApplicationEnvironment.isShowDefaultModeRecord ? recordS : recordS1);
				float texth = showRecordOptionText.getHeight();
				float textw = showRecordOptionText.getWidth();
				showRecordOptionText.setPosition(pX + (pWidth - textw) / 2, pY
						+ itemHeight * 1.5f + (itemHeight - texth) / 2);
				return true;
			}

		};

		ChangeableText showMapListText = new ChangeableText(0f, 0f, font,
				ApplicationEnvironment.showMapOption == 0 ? mapS : mapS1, 25);
		float texth = showMapListText.getHeight();
		float textw = showMapListText.getWidth();

		showMapListText.setPosition(pX + (pWidth - textw) / 2, pY + itemHeight * 2.5f + (itemHeight - texth)
				/ 2);
		this.showMapListText = showMapListText;
		
		this.showMapListButton = new CustomizeButton(pX + pWidth / 8, pY + itemHeight * 2.5f + itemHeight / 16,
				pWidth * 3 / 4, itemHeight * 7/8, true) {

			@Override
			public boolean onClick() {
				// toggles between showing all maps (0) and only unpassed maps (2)
				ApplicationEnvironment.setShowMapOption(ApplicationEnvironment.showMapOption == 0 ? 2 : 0);
				
				// Any value other than 0 shows the unpassed-map label.
				showMapListText.setText(ApplicationEnvironment.showMapOption == 0 ? mapS : mapS1);
				float texth = showMapListText.getHeight();
				float textw = showMapListText.getWidth();
				showMapListText.setPosition(pX + (pWidth - textw) / 2, pY
						+ itemHeight * 2.5f + (itemHeight - texth) / 2);
				
				// Rebuilds the list on the map select board so it follows the new filter straight
				// away.
				ApplicationEngine.selectMapInfoBoard.updateMapList();
				return true;
			}

		};

	}

	/**
	 * Left empty and with no super call, so no per-frame update work runs for this board.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {

	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		
		float x = getX();
		float y = getY();

		int code = 0;

		// The map button is only asked to handle the touch when the record button returns a
		// positive code; the two codes are added together.
		code += this.showRecordOptionButton.handleTouch(x, y, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
		if (code > 0) {
			code += this.showMapListButton.handleTouch(x, y, pTouchAreaLocalX, pTouchAreaLocalY, pSceneTouchEvent);
		}
		
		// A negative total, or a total of 2 or more, clears the selected state of both buttons.
		if (code < 0 || code >= 2) {
			this.showRecordOptionButton.isSelected = false;
			this.showMapListButton.isSelected = false;
		}

		// Returns true in every case, so the touch counts as handled whether or not it hit a
		// button.
		return true;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {

		this.background.onDraw(pGL, pCamera);
		
		this.showMapListButton.onDraw(pGL, pCamera);
		this.showRecordOptionButton.onDraw(pGL, pCamera);
		
		
		// The labels are drawn after the buttons, so they appear on top of the button images.
		this.showMapListText.onDraw(pGL, pCamera);
		this.showRecordOptionText.onDraw(pGL, pCamera);
	}

}
