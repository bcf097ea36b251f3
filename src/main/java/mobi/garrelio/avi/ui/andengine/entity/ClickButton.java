/*
 * Abstract sprite button whose handleTouch turns a press and a release inside its bounds into one
 * onClick call and returns 0 when an inside touch is handled, 1 for a touch outside, and -10 for a
 * release or a move inside without an earlier press.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.anddev.andengine.input.touch.TouchEvent;

public abstract class ClickButton extends Sprite{
	
	public boolean isSelected;
	
	public ClickButton(TextureRegion pTextureRegion, int pWidth, int pHeight, int iWidth, int iHeight) {
		super(pTextureRegion, pWidth, pHeight, iWidth, iHeight);
	}

	public int handleTouch(final float translateX, final float translateY, final float pX, final float pY, final TouchEvent pSceneTouchEvent) {
		int result = 0;
		float x = getX()- translateX;
		float y = getY()- translateY;
		float x1 = x + getWidth();
		float y1 = y + getHeight();
		
		if(pX > x && pX < x1 && pY >y && pY < y1){
			switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				setSelectedStatus(true);
				break;
			case TouchEvent.ACTION_UP:
				if (isSelected) {
					onClick();
					setSelectedStatus(false);
				}else {
					return -10;
				}
				break;
			// A move while selected falls through to default and returns 0.
			case TouchEvent.ACTION_MOVE:
				if (!isSelected) {
					return -10;
				}
			default:
				break;
			}
		} else {
			// A touch outside leaves isSelected as it was.
			result = 1;
		}
		return result;
	}
	
	/**
	 * @param isSelected the isSelected to set
	 */
	public void setSelectedStatus(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public abstract void onClick();

}
