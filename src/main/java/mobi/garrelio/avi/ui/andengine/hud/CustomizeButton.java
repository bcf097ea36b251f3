/*
 * Draws a resizable button as two 3x3 sprite grids, a frame and a tinted background, cut from two
 * texture regions shared by every instance. init must run before any button is constructed,
 * because the constructor's setButton and setBackground read those static slices. A parent
 * forwards touches to handleTouch, which tracks the press in isSelected, calls the abstract
 * onClick on a release that began on the button, and flips isChecked when onClick returns true.
 * onManagedDraw recolours the background from isSelected and isChecked and, in blend mode, shows
 * it only while pressed.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public abstract class CustomizeButton extends Entity {
	private Sprite[] buttonSprites = new Sprite[9];
	private Sprite[] textureRegionBackSprites = new Sprite[9];
	public float width;
	public float height;
	/**
	 * Set by handleTouch after a click that returns true, or by setCheckedStatus; selects the
	 * checked colour over the idle colour.
	 */
	public boolean isChecked;
	public boolean isSelected;
	/**
	 * The selection state last applied to the background colours, which lets onManagedDraw
	 * recolour only when isSelected changes.
	 */
	public boolean isMSelected;
	/**
	 * Idle background colour, used when the button is neither selected nor checked.
	 */
	public float iR = 0.004f;
	public float iG = 0.043f;
	public float iB = 0.137f;
	/**
	 * Checked background colour, changed through setCheckedSupportColor.
	 */
	public float cR = 0.004f;
	public float cG = 0.043f;
	public float cB = 0.137f;
	/**
	 * In blend mode the frame is drawn additively, and the background is drawn only while pressed,
	 * always in the pressed colour.
	 */
	public boolean isBlendColor;
	/**
	 * Slices shared by all buttons and filled by init, indexed row by row: 0-1-2, 3-4-5, 6-7-8.
	 */
	private static TextureRegion[] textureRegionButton9png =
		new TextureRegion[9];
	private static TextureRegion[] textureRegionBackground9png =
		new TextureRegion[9];

	/**
	 * Cuts each region into 3/8, 1/4 and 3/8 of its width on both axes, which adds up to the whole
	 * width; width 64 gives corners of 24 and a middle of 16. Only the width is read, so each
	 * region is cut as a square. Integer division truncates, so width 20 gives 7+5+7 and leaves
	 * one pixel unused.
	 */
	public static void init(TextureRegion region0, TextureRegion region1) {
		TextureRegion textureRegion0 = region0;
		int baseX0 = textureRegion0.getTexturePositionX();
		int baseY0 = textureRegion0.getTexturePositionY();

		int w0 = textureRegion0.getWidth();
		Texture texture0 = textureRegion0.getTexture();

		int p = 3;
		int half0 = w0 * p / 8;
		int middle0 = w0 / 4;
		textureRegionButton9png[0] =
			new TextureRegion(texture0, baseX0, baseY0, half0, half0);
		textureRegionButton9png[1] =
			new TextureRegion(texture0, baseX0 + half0, baseY0, middle0, half0);
		textureRegionButton9png[2] =
			new TextureRegion(texture0, baseX0 + half0 + middle0, baseY0,
				half0, half0);
		textureRegionButton9png[3] =
			new TextureRegion(texture0, baseX0, baseY0 + half0, half0, middle0);
		textureRegionButton9png[4] =
			new TextureRegion(texture0, baseX0 + half0, baseY0 + half0,
				middle0, middle0);
		textureRegionButton9png[5] =
			new TextureRegion(texture0, baseX0 + half0 + middle0, baseY0 + half0,
				half0, middle0);
		textureRegionButton9png[6] =
			new TextureRegion(texture0, baseX0, baseY0 + half0 + middle0, half0,
				half0);
		textureRegionButton9png[7] =
			new TextureRegion(texture0, baseX0 + half0, baseY0 + half0 + middle0,
				middle0, half0);
		textureRegionButton9png[8] =
			new TextureRegion(texture0, baseX0 + half0 + middle0, baseY0 + half0
				+ middle0, half0, half0);

		// The background region is sliced the same way into its own static array.
		TextureRegion textureRegion1 = region1;

		int baseX1 = textureRegion1.getTexturePositionX();
		int baseY1 = textureRegion1.getTexturePositionY();
		int w1 = textureRegion1.getWidth();
		Texture texture1 = textureRegion1.getTexture();

		p = 3;
		int half1 = w1 * p / 8;
		int middle1 = w1 / 4;
		textureRegionBackground9png[0] =
			new TextureRegion(texture1, baseX1, baseY1, half1, half1);
		textureRegionBackground9png[1] =
			new TextureRegion(texture1, baseX1 + half1, baseY1, middle1, half1);
		textureRegionBackground9png[2] =
			new TextureRegion(texture1, baseX1 + half1 + middle1, baseY1,
				half1, half1);
		textureRegionBackground9png[3] =
			new TextureRegion(texture1, baseX1, baseY1 + half1, half1, middle1);
		textureRegionBackground9png[4] =
			new TextureRegion(texture1, baseX1 + half1, baseY1 + half1,
				middle1, middle1);
		textureRegionBackground9png[5] =
			new TextureRegion(texture1, baseX1 + half1 + middle1,
				baseY1 + half1, half1, middle1);
		textureRegionBackground9png[6] =
			new TextureRegion(texture1, baseX1, baseY1 + half1 + middle1, half1,
				half1);
		textureRegionBackground9png[7] =
			new TextureRegion(texture1, baseX1 + half1, baseY1 + half1
				+ middle1, middle1, half1);
		textureRegionBackground9png[8] =
			new TextureRegion(texture1, baseX1 + half1 + middle1, baseY1 + half1
				+ middle1, half1, half1);
	}

	/**
	 * Builds both sprite grids at once, so the static slices from init must already exist.
	 */
	public CustomizeButton(float pX, float pY, float ppWidth,
			float ppHeight, boolean isBlendColor) {
		super(pX, pY);
		this.width = ppWidth;
		this.height = ppHeight;
		this.isBlendColor = isBlendColor;
		setButton(pX, pY, width, height);
		setBackground(pX, pY, width, height);
	}

	/**
	 * @param x the x offset of the parent area
	 * @param y the y offset of the parent area
	 * @param touchX the local x coordinate of the touch
	 * @param touchY the local y coordinate of the touch
	 * @param e the touch event
	 * @return 0 if the touch is inside this button, 1 if it is outside,
	 *         -10 if it is inside but did not start on this button.
	 */
	public int handleTouch(float x, float y, float touchX, float touchY,
		TouchEvent e) {
		int flag = 0;

		// Subtracting the parent offset puts this button's bounds in the same local frame as the
		// touch; the bounds are exclusive, so a touch exactly on an edge counts as outside.
		float startX = getX() - x;
		float startY = getY() - y;
		float endX = startX + this.width;
		float endY = startY + this. height;

		if (touchX > startX && touchX < endX && touchY > startY
			&& touchY < endY) {
			switch (e.getAction()) {
			// Only a press that starts inside marks the button selected, and both the later
			// release and moves depend on that mark.
			case TouchEvent.ACTION_DOWN:
				isSelected = true;
				handleWhenPressDown();
				break;
			case TouchEvent.ACTION_UP:
				// A release clicks only after a press on this button; otherwise it returns -10 so
				// a caller can clear stray selections.
				if (isSelected) {
					if (onClick()) {
						isChecked = !isChecked;
					}
					isSelected = false;
				} else {
					flag = -10;
				}
				break;
			// A move inside is accepted while pressed and returns -10 otherwise; any other action
			// code leaves the result 0.
			case TouchEvent.ACTION_MOVE:
				if (!isSelected) {
					flag = -10;
				}
				break;
			}
		} else {
			// A touch outside returns 1 without clearing isSelected, leaving the reset to the
			// caller.
			flag = 1;
		}
		return flag;
	}

	/**
	 * Empty hook run on each press inside the button; subclasses may override it.
	 */
	public void handleWhenPressDown() {

	}

	/**
	 * Called on a completed click; returning true flips isChecked.
	 */
	public abstract boolean onClick();

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
		for (Sprite t : buttonSprites) {
			t.onDraw(pGL, pCamera);
		}
		// Recolours the background only when the selection changed since the last recolour, and
		// never in blend mode, where the background keeps its pressed colour.
		if (isSelected != isMSelected && !isBlendColor) {
			isMSelected = isSelected;
			for (Sprite st : textureRegionBackSprites) {
				if (isSelected) {
					st.setColor(0, 0, 0.4f);
				} else {
					if (this.isChecked) {
						st.setColor(cR, cG, cB);
					} else {
						st.setColor(iR, iG, iB);
					}
				}
			}
		}
		// In blend mode the background is skipped until the button is pressed; otherwise it is
		// always drawn, on top of the frame.
		if (!isSelected && isBlendColor) {
		} else {
			for (Sprite st : textureRegionBackSprites) {
				st.onDraw(pGL, pCamera);
			}
		}
	}

	/**
	 * Corners keep the slice's pixel size while the edges and centre stretch to fill the rest;
	 * corner 24 and pWidth 200 give middleW 152 and column offsets 0, 24 and 176. A size below
	 * twice the corner gives the middle pieces a non-positive size.
	 */
	public void setBackground(float pX, float pY, float pWidth, float pHeight) {
		Sprite[] t = textureRegionBackSprites;
		TextureRegion[] tr = textureRegionBackground9png;

		int region_0_width = tr[0].getWidth();
		float middleW = pWidth - region_0_width * 2;
		float middleH = pHeight - region_0_width * 2;
		int p = 1;
		// 0-1-2
		// 3-4-5
		// 6-7-8
		t[0] = new Sprite(pX, pY, region_0_width, region_0_width, tr[0]);
		t[1] = new Sprite(region_0_width * p + pX, pY, middleW, region_0_width,
			tr[1]);
		t[2] = new Sprite(region_0_width * p + middleW + pX, pY,
			region_0_width, region_0_width, tr[2]);

		t[3] =
			new Sprite(pX, region_0_width * p + pY, region_0_width, middleH,
				tr[3]);
		t[4] =
			new Sprite(region_0_width * p + pX, region_0_width * p + pY,
				middleW, middleH, tr[4]);
		t[5] =
			new Sprite(middleW + region_0_width * p + pX, region_0_width * p
				+ pY, region_0_width, middleH, tr[5]);

		t[6] =
			new Sprite(pX, region_0_width * p + pY + middleH, region_0_width,
				region_0_width, tr[6]);
		t[7] =
			new Sprite(region_0_width * p + pX, region_0_width * p + middleH
				+ pY, middleW, region_0_width, tr[7]);
		t[8] =
			new Sprite(region_0_width * p + middleW + pX, region_0_width * p
				+ middleH + pY, region_0_width, region_0_width, tr[8]);
		// Additive blending (GL_ONE, GL_ONE) adds the background colour to what lies beneath
		// instead of covering it; in blend mode the background starts in the pressed colour.
		for (Sprite st : t) {
			if (isBlendColor) {
				st.setColor(0, 0, 0.4f);
			} else {
				st.setColor(iR, iG, iB);
			}
			st.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		}
	}

	/**
	 * Tints the nine frame sprites, not the background sprites.
	 */
	public void setBackgroundColor(float startR, float startG, float startB) {
		Sprite[] t = this.buttonSprites;
		for (Sprite st : t) {
			st.setColor(startR, startG, startB);
		}
	}

	/**
	 * Uses the same grid layout as setBackground with the frame slices, applies a fixed (0, 0.5,
	 * 0.5) tint, and blends additively only in blend mode.
	 */
	public void setButton(float pX, float pY, float pWidth, float pHeight) {
		TextureRegion[] tr = textureRegionButton9png;
		Sprite[] trs = this.buttonSprites;
		int region_0_width = tr[0].getWidth();
		float middleW = pWidth - region_0_width * 2;
		float middleH = pHeight - region_0_width * 2;
		int p = 1;
		// 0-1-2
		// 3-4-5
		// 6-7-8
		trs[0] = new Sprite(pX, pY, region_0_width, region_0_width, tr[0]);
		trs[1] =
			new Sprite(region_0_width * p + pX, pY, middleW, region_0_width,
				tr[1]);
		trs[2] =
			new Sprite(region_0_width * p + middleW + pX, pY,
				region_0_width, region_0_width, tr[2]);

		trs[3] =
			new Sprite(pX, region_0_width * p + pY, region_0_width, middleH,
				tr[3]);
		trs[4] =
			new Sprite(region_0_width * p + pX, region_0_width * p + pY,
				middleW, middleH, tr[4]);
		trs[5] =
			new Sprite(middleW + region_0_width * p + pX, region_0_width * p
				+ pY, region_0_width, middleH, tr[5]);

		trs[6] =
			new Sprite(pX, region_0_width * p + pY + middleH, region_0_width,
				region_0_width, tr[6]);
		trs[7] =
			new Sprite(region_0_width * p + pX, region_0_width * p + middleH
				+ pY, middleW, region_0_width, tr[7]);
		trs[8] =
			new Sprite(region_0_width * p + middleW + pX, region_0_width * p
				+ middleH + pY, region_0_width, region_0_width, tr[8]);
		for (Sprite ty : trs) {
			ty.setColor(0, 0.5f, 0.5f);
			if (isBlendColor) {
				ty.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
			}
		}
	}

	/**
	 * Applies the same colour choice as onManagedDraw immediately, even in blend mode, without
	 * updating isMSelected.
	 */
	public void setCheckedStatus(boolean isChecked) {
		this.isChecked = isChecked;
		for (Sprite st : textureRegionBackSprites) {
			if (isSelected) {
				st.setColor(0, 0, 0.4f);
			} else {
				if (this.isChecked) {
					st.setColor(cR, cG, cB);
				} else {
					st.setColor(iR, iG, iB);
				}
			}
		}
	}

	/**
	 * Only stores the colour, which appears after the next recolour by setCheckedStatus or by a
	 * selection change in onManagedDraw.
	 */
	public void setCheckedSupportColor(float r, float g, float b) {
		this.cR = r;
		this.cG = g;
		this.cB = b;
	}

	/**
	 * Repositions both grids from the new origin, using the frame slice's corner width and the
	 * stored width and height for both.
	 */
	@Override
	public void setPosition(float pX, float pY) {
		super.setPosition(pX, pY);
		Sprite[] t = textureRegionBackSprites;
		TextureRegion[] tr = textureRegionButton9png;

		int region_0_width = tr[0].getWidth();
		float middleW = width - region_0_width * 2;
		float middleH = height - region_0_width * 2;
		int p = 1;
		// 0-1-2
		// 3-4-5
		// 6-7-8
		Sprite[] allSprites = buttonSprites;
		allSprites[0].setPosition(pX, pY);
		allSprites[1].setPosition(region_0_width * p + pX, pY);
		allSprites[2].setPosition(region_0_width * p + middleW + pX, pY);

		allSprites[3].setPosition(pX, region_0_width * p + pY);
		allSprites[4].setPosition(region_0_width * p + pX, region_0_width * p
			+ pY);
		allSprites[5].setPosition(middleW + region_0_width * p + pX,
			region_0_width * p + pY);
		allSprites[6].setPosition(pX, region_0_width * p + pY + middleH);
		allSprites[7].setPosition(region_0_width * p + pX, region_0_width * p
			+ middleH + pY);
		allSprites[8].setPosition(region_0_width * p + middleW + pX,
			region_0_width * p + middleH + pY);

		t[0].setPosition(pX, pY);
		t[1].setPosition(region_0_width * p + pX, pY);
		t[2].setPosition(region_0_width * p + middleW + pX, pY);

		t[3].setPosition(pX, region_0_width * p + pY);
		t[4].setPosition(region_0_width * p + pX, region_0_width * p + pY);
		t[5].setPosition(middleW + region_0_width * p + pX, region_0_width * p
			+ pY);
		t[6].setPosition(pX, region_0_width * p + pY + middleH);
		t[7].setPosition(region_0_width * p + pX, region_0_width * p + middleH
			+ pY);
		t[8].setPosition(region_0_width * p + middleW + pX, region_0_width * p
			+ middleH + pY);

	}
}
