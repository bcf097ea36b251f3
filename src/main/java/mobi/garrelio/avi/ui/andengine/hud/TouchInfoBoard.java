/*
 * Gives an info board a hit test for touch areas: a point is inside when it falls within the
 * axis-aligned rectangle spanned by the board's position and size.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import org.anddev.andengine.collision.ShapeCollisionChecker;
import org.anddev.andengine.entity.scene.Scene;

public abstract class TouchInfoBoard extends InfoBoard implements Scene.ITouchArea {

	public TouchInfoBoard(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	/**
	 * 缓存实现步骤。 为了不每次都跳判断是否contains时定义local vars。
	 */
	private final float[] VERTICES_CONTAINS_TMP = new float[8];
	
	@Override
	public boolean contains(float pX, float pY) {
		return this.checkContains(pX, pY);
	}

	public boolean checkContains(final float pX, final float pY) {
		// The scratch array is refilled on every call, so a board that has moved or been resized
		// is tested at its current bounds.
		this.fillVertices(VERTICES_CONTAINS_TMP);
		return ShapeCollisionChecker.checkContains(VERTICES_CONTAINS_TMP, 8, pX, pY);
	}

	public void fillVertices(final float[] pVertices) {
		final float left = this.getX();
		final float top = this.getY();
		final float right = left + this.getWidth();
		final float bottom = top + this.getHeight();

		// Corners are stored as top-left, top-right, bottom-right, bottom-left; for example x 10,
		// y 20 and size 100 by 50 give (10,20), (110,20), (110,70), (10,70).
		pVertices[0] = left;
		pVertices[1] = top;
		pVertices[2] = right;
		pVertices[3] = top;
		pVertices[4] = right;
		pVertices[5] = bottom;
		pVertices[6] = left;
		pVertices[7] = bottom;
	}

}
