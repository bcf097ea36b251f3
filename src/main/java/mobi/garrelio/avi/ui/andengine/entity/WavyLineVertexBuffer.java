/*
 * Holds a line of random wiggles as a vertex buffer of 2*pSegment points. update refills the
 * points, copies them into the buffer and flags it for upload.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.vertex.VertexBuffer;
import org.anddev.andengine.util.MathUtils;

public class WavyLineVertexBuffer extends VertexBuffer {
	public int VERTICES_PER_WAVY_LINE;

	public int segmentNum;
	public float width; // length of line
	public float widthEachSegment;
	public float wavyWidth;
	private final float[] floatBuffer;

	public WavyLineVertexBuffer(final float pLineLength, final int pSegment,
			final float pWavyWidth, final int pDrawType) {
		// Sized at 4*pSegment floats, one x,y pair per point.
		super(4 * pSegment, pDrawType);

		this.VERTICES_PER_WAVY_LINE = pSegment * 2;
		this.segmentNum = pSegment;
		this.width = pLineLength;
		this.widthEachSegment = pLineLength / pSegment;
		this.wavyWidth = pWavyWidth;
		this.floatBuffer = new float[4 * pSegment];
	}

	/**
	 * Walks out from the origin over segmentNum points spaced widthEachSegment apart, with |y|
	 * under half of wavyWidth. It then walks back over segmentNum-1 points with |y| between half
	 * and all of wavyWidth, filling all 4*segmentNum floats. Example: 3 segments over 30 give x
	 * values 0, 10, 20, 30, 20, 10.
	 */
	public synchronized void update() {
		/* Update the line. */
		float[] pverticesX = floatBuffer;

		// 0,1 first vertex
		pverticesX[0] = 0;
		pverticesX[1] = 0;
		int i = 2;
		int xUpDown;
		float yTemp;
		for (int x = 1; x <= segmentNum; x++) {
			xUpDown = MathUtils.random(0, 1);
			yTemp = wavyWidth * MathUtils.random(0, 0.5f);
			if (xUpDown == 0)
				yTemp = 0 - yTemp;
			pverticesX[i] = x * widthEachSegment;
			i++;
			pverticesX[i] = yTemp;
			i++;
		}
		for (int x = segmentNum - 1; x > 0; x--) {
			xUpDown = MathUtils.random(0, 1);
			yTemp = wavyWidth * MathUtils.random(0.5f, 1);
			if (xUpDown == 0)
				yTemp = 0 - yTemp;
			pverticesX[i] = x * widthEachSegment;
			i++;
			pverticesX[i] = yTemp;
			i++;
		}

		final FastFloatBuffer floatBuffer = this.getFloatBuffer();
		floatBuffer.position(0);
		floatBuffer.put(pverticesX);
		// Rewinds after the put so reading starts at the first point.
		floatBuffer.position(0);

		super.setHardwareBufferNeedsUpdate();
	}
}
