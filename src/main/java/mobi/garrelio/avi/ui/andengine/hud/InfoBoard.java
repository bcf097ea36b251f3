package mobi.garrelio.avi.ui.andengine.hud;

import org.anddev.andengine.entity.Entity;

/**
 * A board placed at (x, y) that covers width by height. Each board draws its own parts.
 */
public class InfoBoard extends Entity {
	private final float mWidth;
	private final float mHeight;

	public InfoBoard(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}
}
