/*
 * Fills a vertex buffer with the corners of a polygon that fits inside a width by height box, one
 * x,y pair per side, then copies them into the float buffer and marks it for upload. Six sides
 * take a fixed hexagon layout whose corners sit at 3/11 and 8/11 of the width, matching
 * HexagonShapeCollisionChecker. Any other count places equally spaced points on the ellipse
 * inscribed in the box, optionally rotated about its centre by an angle from PolyShape.
 */
package org.anddev.andengine.D13.polygon;

import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.vertex.VertexBuffer;
import org.anddev.andengine.util.MathUtils;

public class PolygonVertexBuffer extends VertexBuffer {
	// ===========================================================
	// Constants
	// ===========================================================

	// ===========================================================
	// Fields
	// ===========================================================

	// ===========================================================
	// Constructors
	// ===========================================================

	public PolygonVertexBuffer(final int sides, final int pDrawType) {
		// The buffer is sized to sides * 2 floats, one x and one y for each corner.
		super(sides * 2, pDrawType);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	// ===========================================================
	// Methods
	// ===========================================================
	public synchronized void update(final float pX, final float pY, final float pWidth, final float pHeight, final int sides) {
		// Works on the backing array directly and copies it into the float buffer only once all
		// corners are written.
		float[] bufferData = this.mBufferData;
		switch(sides) {
			// The hexagon is written from the last slot backwards, giving corners (w,h/2),
			// (8w/11,0), (3w/11,0), (0,h/2), (3w/11,h), (8w/11,h) from index 0 on. With w=22, the
			// top and bottom x values are 6 and 16.
			case 6:
				bufferData[sides * 2 - 1] = pHeight;
				bufferData[sides * 2 - 2] = (8 * pWidth) / 11;
				bufferData[sides * 2 - 3] = pHeight;
				bufferData[sides * 2 - 4] = (3 * pWidth) / 11;
				bufferData[sides * 2 - 5] = pHeight/2;    
				bufferData[sides * 2 - 6] = 0;    
				bufferData[sides * 2 - 7] = 0;                                                                        
				bufferData[sides * 2 - 8] = (3 * pWidth) / 11;  
				bufferData[sides * 2 - 9] = 0;
				bufferData[sides * 2 - 10] = (8 * pWidth) / 11; 
				bufferData[sides * 2 - 11] = pHeight/2;
				bufferData[sides * 2 - 12] = pWidth;
				break;
			default:
				// Centre and radii of the ellipse inscribed in the box; for a 100 by 60 box that
				// is centre (50,30) with radii 50 and 30.
				float AXISX = pWidth/2;
				float AXISY = pHeight/2;
				float temp_x = 0;
				float temp_y = 0;
				float angle=PolyShape.FixRotationAngle(sides);
				// Slots are filled from the end, y before x, so the point at angle 0 lands in the
				// last pair. For sides=4 and a 100 by 100 box, (100,50) goes to indices 6 and 7,
				// and (50,100) goes to 4 and 5.
				int i=sides*2-1;
				// Stops at 359.9 rather than 360 so that float error in the summed step cannot
				// produce an extra point at about 360 and write past index 0.
				for (float temp = 0; temp < 359.9f; temp += 360/(float)sides)
				{
					temp_x=AXISX+AXISX*com.badlogic.gdx.math.MathUtils.cos(MathUtils.degToRad(temp));
					temp_y=AXISY+AXISY*com.badlogic.gdx.math.MathUtils.sin(MathUtils.degToRad(temp));

					if (angle!=0f)
					{
						// both rotated coordinates are computed from the unrotated point
						final float rotated_x = PolyShape.FixRotationX(AXISX,AXISY,temp_x,temp_y,angle);
						temp_y = PolyShape.FixRotationY(AXISX,AXISY,temp_x,temp_y,angle);
						temp_x = rotated_x;
					}
					bufferData[i--]=temp_y;
					bufferData[i--]=temp_x;
				}
				break;
		}

		// Rewinds before the put so data starts at the first float, and rewinds again afterwards
		// so readers of the buffer start from the beginning.
		final FastFloatBuffer floatBuffer = this.getFloatBuffer();
		floatBuffer.position(0);
		floatBuffer.put(bufferData);
		floatBuffer.position(0);

		// Flags the buffer so the new coordinates are uploaded to the hardware buffer.
		super.setHardwareBufferNeedsUpdate();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
}
