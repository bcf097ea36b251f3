// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.engine.camera;

/** A camera that zooms about its centre: above 1 magnifies, below 1 shows more of the scene. */
public class ZoomCamera extends Camera {
	private float mZoomFactor = 1;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() {
		return this.mZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
	}

	@Override
	public float getMinX() {
		return this.getCenterX() - this.getWidth() / (2 * this.mZoomFactor);
	}

	@Override
	public float getMaxX() {
		return this.getCenterX() + this.getWidth() / (2 * this.mZoomFactor);
	}

	@Override
	public float getMinY() {
		return this.getCenterY() - this.getHeight() / (2 * this.mZoomFactor);
	}

	@Override
	public float getMaxY() {
		return this.getCenterY() + this.getHeight() / (2 * this.mZoomFactor);
	}
}
