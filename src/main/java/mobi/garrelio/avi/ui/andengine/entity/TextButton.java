/*
 * An abstract text entity that acts as a button. handleTouch tests a touch against its bounds,
 * widened by the increse fields, and turns a down followed by an up into onClick. onManagedUpdate
 * counts how long the button stays pressed and calls longPress. When auto color change is on, five
 * chained color modifiers cycle the idle color; they halt while the button is pressed and restart
 * on release.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public abstract class TextButton extends Text {
	public float longPressSecond; // in second
	public ColorModifier[] colorModifiers = new ColorModifier[5];
	public float iR = 1;
	public float iG = 1;
	public float iB = 1;
	/**
	 * Color while pressed. g and b default to 0, so unless setSelectedColor is called the pressed
	 * color is red (1,0,0).
	 */
	public float r = 1;
	public float g;
	public float b;
	/**
	 * Fraction of the width added to the hit area, split half to each side; 0 keeps the exact
	 * bounds.
	 */
	public float increseClickWidth;
	public float increseClickHeight;
	public boolean isUseAutoColorChange = true;

	public TextButton(float pX, float pY, Font pFont, String pText,
			HorizontalAlign horizonalAlign, boolean isUseAutoColorChange) {
		super(pX, pY, pFont, pText, horizonalAlign);
		this.isUseAutoColorChange = isUseAutoColorChange;
		if(isUseAutoColorChange)
			initColorModifier();
	}

	public TextButton(float pX, float pY, Font pFont, String pText,
			boolean isUseAutoColorChange) {
		super(pX, pY, pFont, pText);
		this.isUseAutoColorChange = isUseAutoColorChange;
		if(isUseAutoColorChange)
			initColorModifier();
	}

	public TextButton(float pX, float pY, Font pFont, String pText,
			HorizontalAlign horizonalAlign, int pMaximumWidth,
			boolean isUseAutoColorChange) {
		super(pX, pY, pFont, pText, horizonalAlign, pMaximumWidth);
		this.isUseAutoColorChange = isUseAutoColorChange;
		if(isUseAutoColorChange)
			initColorModifier();
	}

	/**
	 * Set by a down inside the area and cleared by the matching up; it drives long-press timing
	 * and decides whether an up counts as a click.
	 */
	public boolean isSelected;

	/**
	 * Returns 1 when the touch is outside the area, -10 for a move or up with no earlier down, and
	 * 0 otherwise. Example: width 100 and increseClickWidth 0.2 give wIncrease 10, so x must lie
	 * strictly between getX()-scaleX-10 and that plus 120.
	 */
	public int handleTouch(float scaleX, float scaleY, float touchAreaLocalX,
			float touchAreaLocalY, final TouchEvent event) {
		final float w = this.getWidth();
		final float h = this.getHeight();

		final float wIncrease = (increseClickWidth * w) / 2;
		final float hIncrease = (increseClickHeight * h) / 2;

		final float x = this.getX() - scaleX - wIncrease;
		final float y = this.getY() - scaleY - hIncrease;

		if (touchAreaLocalX > x && touchAreaLocalX < x + w + 2 * wIncrease
				&& touchAreaLocalY > y && touchAreaLocalY < y + h + 2
				* hIncrease) {
			switch (event.getAction()) {
			case TouchEvent.ACTION_DOWN:
				setSelectedStatus(true);
				break;
			case TouchEvent.ACTION_MOVE:
				if (!isSelected){
					return -10;
				}
				break;
			case TouchEvent.ACTION_UP:
				if (isSelected) {
					setSelectedStatus(false);
					// Selection is cleared before onClick, so onClick sees the idle color and a
					// zero held time.
					this.onClick();
				}else{
					return -10;
				}
				break;
			}
			return 0;
		} else {
			return 1;
		}
	}

	public void initColorModifier() {
		// Each modifier lasts two seconds and, when it finishes, resets the next; the last resets
		// the first, forming a loop. Removal on finish is off, so finished modifiers stay
		// registered and can be reset.
		colorModifiers[0] = new ColorModifier(2, 1f, 0.64f, 0, 1, 0, 0,
				new IEntityModifier.IEntityModifierListener() {
					public void onModifierFinished(IModifier m, IEntity i) {
						colorModifiers[1].reset();
					}
				});
		colorModifiers[0].setRemoveWhenFinished(false);
		this.registerEntityModifier(colorModifiers[0]);

		colorModifiers[1] = new ColorModifier(2, 1, 0, 0, 1, 0, 1,
				new IEntityModifier.IEntityModifierListener() {
					public void onModifierFinished(IModifier m, IEntity i) {
						colorModifiers[2].reset();
					}
				}) {
			{
				// Starts finished, so only modifier 0 runs at first; the others wait for their
				// reset.
				mFinished = true;
			}
		};
		colorModifiers[1].setRemoveWhenFinished(false);
		this.registerEntityModifier(colorModifiers[1]);

		colorModifiers[2] = new ColorModifier(2, 1, 0, 1, 0.62f, 0.12f, 1,
				new IEntityModifier.IEntityModifierListener() {
					public void onModifierFinished(IModifier m, IEntity i) {
						colorModifiers[3].reset();
					}

				}) {
			{
				mFinished = true;
			}
		};
		colorModifiers[2].setRemoveWhenFinished(false);
		this.registerEntityModifier(colorModifiers[2]);

		colorModifiers[3] = new ColorModifier(2, 0.62f, 0.12f, 1, 0, 0, 0.76f,
				new IEntityModifier.IEntityModifierListener() {
					public void onModifierFinished(IModifier m, IEntity i) {
						colorModifiers[4].reset();
					}
				}) {
			{
				mFinished = true;
			}
		};
		colorModifiers[3].setRemoveWhenFinished(false);
		this.registerEntityModifier(colorModifiers[3]);

		colorModifiers[4] = new ColorModifier(2, 0, 0, 0.76f, 1, 0.64f, 0,
				new IEntityModifier.IEntityModifierListener() {
					public void onModifierFinished(IModifier m, IEntity i) {
						colorModifiers[0].reset();
					}
				}) {
			{
				mFinished = true;
			}
		};
		colorModifiers[4].setRemoveWhenFinished(false);
		this.registerEntityModifier(colorModifiers[4]);
	}

	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (isSelected) {
			// Example: an old total of 1.45 plus 0.1 gives 1.55; 1.55 % 0.5 is 0.05, which is
			// below 0.45, so a half-second mark was crossed and longPress(1.55) fires.
			float newLongPressSecond = longPressSecond + pSecondsElapsed;
			// Checks the old total, so nothing fires before the frame after one second; from then
			// on it fires once each time the held time passes a half second. longPress receives
			// the total held time.
			if (longPressSecond > 1
					&& ((newLongPressSecond % 0.5f) < (longPressSecond % 0.5f))) {
				longPress(newLongPressSecond);
			}
			longPressSecond = newLongPressSecond;
		}
	}

	
	public void setSelectedColor(float pRed, float pGreen, float pBlue) {
		r = pRed;
		g = pGreen;
		b = pBlue;
	}

	/**
	 * Only repaints and stops or restarts the cycle; it leaves isSelected and the held time
	 * unchanged.
	 */
	public void setSelectedColor(boolean isSelected) {
		if(isSelected){
			this.setColor(r, g, b);
			stopColorModifier();
		}else{
			this.setColor(iR, iG, iB);
			startColorModifier();
		}
	}
	
	public void setSelectedStatus(boolean isSelected) {
		// Returns early when nothing changes, so a repeated down does not restart the long-press
		// timer.
		if (this.isSelected == isSelected)
			return;
		if (isSelected) {
			longPressSecond = 0;
			this.setColor(r, g, b);
			stopColorModifier();
		} else {
			longPressSecond = 0;
			this.setColor(iR, iG, iB);
			startColorModifier();
		}
		this.isSelected = isSelected;
	}

	public void startColorModifier() {
		// Clears the finished flag only on the first modifier; the rest of the chain follows
		// through the reset listeners.
		if(isUseAutoColorChange)
			colorModifiers[0].setFinishedStatus(false);
	}

	public void stopColorModifier() {
		if(!isUseAutoColorChange)
			return;
		for (int i = 0; i < colorModifiers.length; i++)
			colorModifiers[i].setFinishedStatus(true);
	}

	/**
	 * Does nothing by default. It receives the total held seconds, not the frame delta.
	 */
	public void longPress(float pSecondsElapsed) {
	}

	public abstract void onClick();
}
