// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.util;

/** A 2D affine matrix: x' = a*x + c*y + tx, y' = b*x + d*y + ty. Each post* step applies after the current one. */
public class Transformation {
	private float a = 1, b = 0, c = 0, d = 1, tx = 0, ty = 0;

	public Transformation setToIdentity() {
		this.a = 1;
		this.b = 0;
		this.c = 0;
		this.d = 1;
		this.tx = 0;
		this.ty = 0;
		return this;
	}

	public Transformation postTranslate(final float pX, final float pY) {
		this.tx += pX;
		this.ty += pY;
		return this;
	}

	/** Degrees; with y pointing down, a positive angle turns clockwise on screen. */
	public Transformation postRotate(final float pAngle) {
		final double rad = Math.toRadians(pAngle);
		final float cos = (float) Math.cos(rad);
		final float sin = (float) Math.sin(rad);
		final float a = this.a, b = this.b, c = this.c, d = this.d, tx = this.tx, ty = this.ty;
		this.a = cos * a - sin * b;
		this.b = sin * a + cos * b;
		this.c = cos * c - sin * d;
		this.d = sin * c + cos * d;
		this.tx = cos * tx - sin * ty;
		this.ty = sin * tx + cos * ty;
		return this;
	}

	public Transformation postScale(final float pScaleX, final float pScaleY) {
		this.a *= pScaleX;
		this.c *= pScaleX;
		this.tx *= pScaleX;
		this.b *= pScaleY;
		this.d *= pScaleY;
		this.ty *= pScaleY;
		return this;
	}

	/** Appends pTransformation: afterwards this applies itself, then pTransformation. */
	public Transformation postConcat(final Transformation pTransformation) {
		final Transformation o = pTransformation;
		final float a = this.a, b = this.b, c = this.c, d = this.d, tx = this.tx, ty = this.ty;
		this.a = o.a * a + o.c * b;
		this.b = o.b * a + o.d * b;
		this.c = o.a * c + o.c * d;
		this.d = o.b * c + o.d * d;
		this.tx = o.a * tx + o.c * ty + o.tx;
		this.ty = o.b * tx + o.d * ty + o.ty;
		return this;
	}

	/** Transforms (x, y) pairs in place. */
	public void transform(final float[] pVertices) {
		for (int i = 0; i + 1 < pVertices.length; i += 2) {
			final float x = pVertices[i];
			final float y = pVertices[i + 1];
			pVertices[i] = this.a * x + this.c * y + this.tx;
			pVertices[i + 1] = this.b * x + this.d * y + this.ty;
		}
	}
}
