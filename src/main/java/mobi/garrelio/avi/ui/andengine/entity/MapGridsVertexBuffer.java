/*
 * Writes the vertex positions for a MapGrids batch. Each grid becomes a square of side
 * TDGameEngine.gridSize at its x and y, optionally scaled and rotated about its own middle, and
 * stored as two triangles. update must run whenever grid positions, scales or rotations change. It
 * flags the hardware buffer so the new data is uploaded, and the texture buffer must emit the same
 * vertex order.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import com.badlogic.gdx.math.MathUtils;

import java.util.List;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDGrid;

import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

public class MapGridsVertexBuffer extends VertexBuffer {

	public MapGridsVertexBuffer(MapGrids sprite, final int pDrawType) {
		// There are 12 floats per grid: 6 vertices of x and y. The grid count must not rise above
		// its value here.
		super(12 * sprite.gridsList.size(), pDrawType);
	}

	public synchronized void update(MapGrids sprite) {
		final float[] bufferData = mBufferData;

		List<TDGrid> list = sprite.gridsList;
		final int size = list.size();
		
		// Grids are always square, with equal width and height.
		final float w = TDGameEngine.gridSize;
		final float h = TDGameEngine.gridSize;

		final float wHalf = w / 2.0f;
		final float hHalf = h / 2.0f;

		int offset = 0;
		for (int i = 0; i < size; i++) {
			TDGrid grid = list.get(i);
			final float scaleX = grid.scale;
			final float scaleY = grid.scale;
			final float rotation = grid.mRotation;
			float pX = grid.x;
			float pY = grid.y;

			final float pBaseRight = pX + w;
			final float pBaseBottom = pY + h;
			// The transform path runs only when a grid is scaled or rotated. Otherwise the fast
			// branch below copies the plain corners.
			if (scaleX != 1.0f || scaleY != 1.0f || rotation != 0) {

				// Every branch leaves the pivot at the square's middle.
				float pBaseRotationCenterX = w * 0.5f;
				float pBaseRotationCenterY = h * 0.5f;

				if (scaleX != 1.0f || scaleY != 1.0f) {
					pBaseRotationCenterX = wHalf;
					pBaseRotationCenterY = hHalf;
				}

				if (rotation != 0) {
					pBaseRotationCenterX = wHalf;
					pBaseRotationCenterY = hHalf;
				}

				final float pRotationCenterX = pX + pBaseRotationCenterX;
				final float pRotationCenterY = pY + pBaseRotationCenterY;

				// Corners are made relative to the pivot so that scaling and rotation happen about
				// the middle. For example, with gridSize 40, x 100, y 200 and scale 0.5, the
				// corners become -10..10, and after translation the square covers 110..130 by
				// 210..230.
				float pLeft = -pBaseRotationCenterX;
				float pTop = -pBaseRotationCenterY;
				float pRight = w - pBaseRotationCenterX;
				float pBottom = h - pBaseRotationCenterY;

				/* Scale. */
				if (scaleX != 1.0f || scaleY != 1.0f) {
					pLeft *= scaleX;
					pTop *= scaleY;
					pRight *= scaleX;
					pBottom *= scaleY;
				}

				/* Corners: top-left, bottom-left, bottom-right, top-right. */
				float pTopLeftX = pLeft;
				float pTopLeftY = pTop;
				float pBottomLeftX = pLeft;
				float pBottomLeftY = pBottom;
				float pBottomRightX = pRight;
				float pBottomRightY = pBottom;
				float pTopRightX = pRight;
				float pTopRightY = pTop;

				/* Rotate. */
				if (rotation != 0) {

					// grid.mRotation is read in degrees.
					final float cosRotation = MathUtils.cosDeg(rotation);
					final float sinRotation = MathUtils.sinDeg(rotation);

					pTopLeftX = cosRotation * pLeft - sinRotation * pTop;
					pTopLeftY = sinRotation * pLeft + cosRotation * pTop;

					pBottomLeftX = cosRotation * pLeft - sinRotation * pBottom;
					pBottomLeftY = sinRotation * pLeft + cosRotation * pBottom;

					pBottomRightX = cosRotation * pRight - sinRotation * pBottom;
					pBottomRightY = sinRotation * pRight + cosRotation * pBottom;

					// The fourth corner follows from the other three, because a rotated rectangle
					// stays a parallelogram: top-right equals top-left plus the bottom edge
					// vector.
					pTopRightX = pTopLeftX + (pBottomRightX - pBottomLeftX);
					pTopRightY = pBottomRightY - (pBottomLeftY - pTopLeftY);
				}

				/* Translate. */
				pTopLeftX += pRotationCenterX;
				pTopLeftY += pRotationCenterY;
				pBottomLeftX += pRotationCenterX;
				pBottomLeftY += pRotationCenterY;
				pBottomRightX += pRotationCenterX;
				pBottomRightY += pRotationCenterY;
				pTopRightX += pRotationCenterX;
				pTopRightY += pRotationCenterY;

				/* Build buffer data. */
				bufferData[offset++] = pTopLeftX;
				bufferData[offset++] = pTopLeftY;

				bufferData[offset++] = pBottomLeftX;
				bufferData[offset++] = pBottomLeftY;

				bufferData[offset++] = pBottomRightX;
				bufferData[offset++] = pBottomRightY;

				bufferData[offset++] = pBottomRightX;
				bufferData[offset++] = pBottomRightY;

				bufferData[offset++] = pTopRightX;
				bufferData[offset++] = pTopRightY;

				bufferData[offset++] = pTopLeftX;
				bufferData[offset++] = pTopLeftY;
			} else {
				// The untransformed square uses the same order as the transform path: top-left,
				// bottom-left, bottom-right, bottom-right, top-right, top-left.
				bufferData[offset++] = pX;
				bufferData[offset++] = pY;

				bufferData[offset++] = pX;
				bufferData[offset++] = pBaseBottom;

				bufferData[offset++] = pBaseRight;
				bufferData[offset++] = pBaseBottom;

				bufferData[offset++] = pBaseRight;
				bufferData[offset++] = pBaseBottom;

				bufferData[offset++] = pBaseRight;
				bufferData[offset++] = pY;

				bufferData[offset++] = pX;
				bufferData[offset++] = pY;
			}
		}

		final FastFloatBuffer buffer = super.getFloatBuffer();
		buffer.position(0);
		// Only the floats written this pass are copied, so a shorter list leaves stale data at the
		// end of the array but not in the uploaded range.
		buffer.put(bufferData, 0, 12 * size);
		buffer.position(0);

		super.setHardwareBufferNeedsUpdate();
	}
}
