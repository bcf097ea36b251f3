/*
 * Computes texture coordinates for a regular polygon by sampling points around the centre of the
 * rectangle from getX1/getY1 to getX2/getY2. The points are optionally rotated by
 * PolyShape.FixRotationAngle and stored as float pairs. Subclasses supply the rectangle and the
 * side count. The flip setters store a flag and trigger a recompute.
 */
package org.anddev.andengine.D13.polygon;

import org.anddev.andengine.opengl.buffer.BufferObject;
import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.util.MathUtils;

public abstract class BasePolygonTextureRegionBuffer extends BufferObject {
   
	protected final BasePolygonTextureRegion mTextureRegion;
	

	public BasePolygonTextureRegionBuffer(final int pPolySides, final BasePolygonTextureRegion pTextureRegion, final int pDrawType) {
		// Capacity is two floats, x and y, per side.
		super(pPolySides * 2, pDrawType);
		this.mTextureRegion = pTextureRegion;
	}

    protected abstract int getSides();

	public BasePolygonTextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}
	
	protected abstract float getX1();

	protected abstract float getX2();

	protected abstract float getY1();

	protected abstract float getY2();
	
	
	private boolean mFlippedHorizontal = false;
	private boolean mFlippedVertical = false;
	
	public boolean isFlippedHorizontal() {
		return this.mFlippedHorizontal;
	}

	public boolean isFlippedVertical() {
		return this.mFlippedVertical;
	}

	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
		if(this.mFlippedHorizontal != pFlippedHorizontal) {
			this.mFlippedHorizontal = pFlippedHorizontal;
			
			this.update();
		}
	}

	public void setFlippedVertical(final boolean pFlippedVertical) {
		if(this.mFlippedVertical != pFlippedVertical) {
			this.mFlippedVertical = pFlippedVertical;
			
			this.update();
		}
	}
	
	/**
	 * Synchronized so that two recomputes on the same buffer do not interleave; nothing happens
	 * while the texture is null.
	 */
	public synchronized void update() {
        if (this.mTextureRegion.getTexture() != null) {
			final float[] bufferData = this.mBufferData;
			
            // These are half-extents of the rectangle; for a square region mRatio is 1 and the
            // points lie on its inscribed circle.
            float mWidthTmp = this.getX2() - this.getX1();
            float mHeightTmp = this.getY2()  - this.getY1();

            mWidthTmp /= 2;
            mHeightTmp /= 2;

            float mRatio = mWidthTmp / mHeightTmp;

            float mRotationFix = PolyShape.FixRotationAngle(getSides());

            // texture coordinates are written back to front, one (x, y) pair per vertex
            int ctr = getSides() * 2;
            // Steps are 360/sides degrees, and stopping below 359.9 keeps float drift from adding
            // a point near 360. Example: a 0..1 square with 4 sides gives angles 0, 90, 180 and
            // 270. The first point, (1, 0.5), is rotated by PI/4 about (0.5, 0.5) to about (0.854,
            // 0.854) and stored at indices 6 and 7.
            for (float f = 0f; f < 359.9f; f += 360f / getSides())
            {
                float xpos = (mWidthTmp * com.badlogic.gdx.math.MathUtils.cos(MathUtils.degToRad(f))) / mRatio + mWidthTmp + this.getX1();
                float ypos = (mHeightTmp * com.badlogic.gdx.math.MathUtils.sin(MathUtils.degToRad(f))) * mRatio + mHeightTmp + this.getY1();

                // A zero correction, as for 6 or 10 sides, stores the points unrotated.
                if(mRotationFix == 0.00f)
                {
                    bufferData[--ctr] = ypos;
                    bufferData[--ctr] = xpos;
                }
                else
                {
                    float xpos2 = PolyShape.FixRotationX(this.getX1() + mWidthTmp, this.getY1() + mHeightTmp, xpos, ypos, mRotationFix);
                    float ypos2 = PolyShape.FixRotationY(this.getX1() + mWidthTmp, this.getY1() + mHeightTmp, xpos, ypos, mRotationFix);

                    bufferData[--ctr] = ypos2;
                    bufferData[--ctr] = xpos2;
                }
            }

			final FastFloatBuffer floatBuffer = this.getFloatBuffer();
			floatBuffer.position(0);
			floatBuffer.put(bufferData);
			floatBuffer.position(0);
			
			// Flags the hardware copy for re-upload.
			super.setHardwareBufferNeedsUpdate();
		}
	}
}
