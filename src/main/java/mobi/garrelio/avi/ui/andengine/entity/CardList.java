/*
 * Shows a horizontal three-slot picker of localized strings. The selected entry is full size and
 * gold in the middle third. The entry after it, wrapping to entry 0 after the last, is half size
 * and grey in the right third, and all other entries are half size in the left third. handleTouch
 * needs a press and a release on the same unselected text, then stores the new index, runs that
 * entry's callback and lays the texts out again.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.resource.pool.FontPool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;

public class CardList extends Entity {

	float width;
	float height;

	/**
	 * Per-entry pending-press flag: set by ACTION_DOWN on that text, consumed by the matching
	 * ACTION_UP, and cleared by any event elsewhere or on the selected entry.
	 */
	boolean[] selectedIndexs;

	int selectedIndex;

	int[] infos;

	/**
	 * Indexed in parallel with infos, so it needs at least infos.length entries.
	 */
	RingShapeListCallBack[] callBacks;

	public static abstract class RingShapeListCallBack {

		public abstract void callBack();
	}

	Text[] texts;

	public CardList(final float pX, final float pY, final float width,
			final float height, final int[] infos,
			final RingShapeListCallBack[] callBacks,
			final int initialSelectedIndex) {
		super(pX, pY);

		this.width = width;
		this.height = height;
		this.infos = infos;
		this.callBacks = callBacks;

		final int len = infos.length;
		texts = new Text[len];
		final Font font = FontPool.largeFont;
		final Resources resources = TDGameEngine.activity.getResources();
		final float centerWidth = width / 3;
		selectedIndexs = new boolean[len];

		selectedIndex = initialSelectedIndex;
		for (int i = 0; i < len; i++) {
			float[][][] abc = new float[3][3][2];
			texts[i] = new Text(0, 0, font, resources.getString(infos[i]));
			// Scaling about the top-left corner keeps the set position as the visible top-left
			// after setScale(0.5f), which the slot arithmetic and the hit test rely on.
			texts[i].setScaleCenterX(0);
			texts[i].setScaleCenterY(0);

			float w = texts[i].getWidth();
			float h = texts[i].getHeight();

			if (i == selectedIndex) {
				// Centres the full-width text in the middle slot: width 300 and w 60 give pX + 100
				// + 20 = pX + 120.
				texts[i].setPosition(pX + centerWidth + (centerWidth - w) / 2,
						pY + height / 2);
				texts[i].setColor(1, 0.84f, 0.19f);
			} else if (i == (selectedIndex + 1) || selectedIndex == len - 1
					&& i == 0) {
				// The && binds before ||, so this slot holds selectedIndex + 1 or, when the last
				// entry is selected, entry 0; half width is centred, so width 300 and w 60 give pX
				// + 200 + 35 = pX + 235.
				texts[i].setPosition(
						pX + centerWidth * 2 + (centerWidth - w / 2) / 2, pY
								+ height / 8);
				texts[i].setScale(0.5f);
				texts[i].setColor(0.5f, 0.5f, 0.5f);
			} else {
				texts[i].setScale(0.5f);
				texts[i].setColor(0.5f, 0.5f, 0.5f);
				// All remaining entries share this one position, so beyond three entries they
				// overlap.
				texts[i].setPosition(pX + (centerWidth - w / 2) / 2, pY
						+ height / 8);
			}
		}

	}

	public void handleTouch(final float translateX, final float translateY,
			final float pX, final float pY, final TouchEvent pSceneTouchEvent) {
		final int selectedIndexs_len = selectedIndexs.length;

		for (int i = 0; i < selectedIndexs_len; i++) {
			float text_x = texts[i].getX() - translateX;
			float text_y = texts[i].getY() - translateY;
			// Half the unscaled width matches the 0.5 scale of unselected texts; the vertical
			// range still uses the full unscaled height.
			float text_x1 = text_x + texts[i].getWidth() / 2;
			float text_y1 = text_y + texts[i].getHeight();

			if (selectedIndex != i && pX > text_x && pX < text_x1
					&& pY > text_y && pY < text_y1) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					selectedIndexs[i] = true;
					break;
				case TouchEvent.ACTION_UP:
					if (selectedIndexs[i]) {
						// The index is stored before the callback runs and before
						// updateSelectedItem moves the texts.
						selectedIndex = i;
						callBacks[i].callBack();
						updateSelectedItem();
						selectedIndexs[i] = false;
					}
					break;
				default:
					break;
				}
			} else {
				selectedIndexs[i] = false;
			}

		}
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		final int len = texts.length;
		for (int i = 0; i < len; i++) {
			texts[i].onDraw(pGL, pCamera);
		}
	}

	/**
	 * Repeats the constructor's layout from the entity's current position; it also resets the
	 * selected text to scale 1, since that text may have been shrunk earlier.
	 */
	public void updateSelectedItem() {
		final int len = infos.length;
		final float pX = getX();
		final float pY = getY();

		for (int i = 0; i < len; i++) {
			float w = texts[i].getWidth();
			float h = texts[i].getHeight();

			if (i == selectedIndex) {
				texts[i].setPosition(pX + width / 3 + (width / 3 - w) / 2, pY
						+ height / 2);
				texts[i].setScale(1);
				texts[i].setColor(1, 0.84f, 0.19f);
			} else if (i == (selectedIndex + 1) || selectedIndex == len - 1
					&& i == 0) {
				texts[i].setPosition(
						pX + width / 3 * 2 + (width / 3 - w / 2) / 2, pY
								+ height / 8);
				texts[i].setScale(0.5f);
				texts[i].setColor(0.5f, 0.5f, 0.5f);
			} else {
				texts[i].setPosition(pX + (width / 3 - w / 2) / 2, pY
						+ height / 8);
				texts[i].setScale(0.5f);
				texts[i].setColor(0.5f, 0.5f, 0.5f);
			}
		}
	}

}
