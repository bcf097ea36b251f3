// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.collision;

/** Polygons as (x, y) pairs; the counts are numbers of floats, two per corner. */
public class ShapeCollisionChecker {
	/** True when the point lies inside the polygon (even-odd rule). */
	public static boolean checkContains(final float[] pVertices, final int pVerticesLength, final float pX, final float pY) {
		boolean inside = false;
		for (int i = 0, j = pVerticesLength - 2; i < pVerticesLength; j = i, i += 2) {
			final float xi = pVertices[i], yi = pVertices[i + 1];
			final float xj = pVertices[j], yj = pVertices[j + 1];
			if ((yi > pY) != (yj > pY) && pX < (xj - xi) * (pY - yi) / (yj - yi) + xi) {
				inside = !inside;
			}
		}
		return inside;
	}

	/** True when two edges cross or one polygon holds a corner of the other. */
	public static boolean checkCollision(final int pVerticesALength, final int pVerticesBLength, final float[] pVerticesA, final float[] pVerticesB) {
		for (int i = 0, j = pVerticesALength - 2; i < pVerticesALength; j = i, i += 2) {
			for (int k = 0, l = pVerticesBLength - 2; k < pVerticesBLength; l = k, k += 2) {
				if (linesIntersect(pVerticesA[j], pVerticesA[j + 1], pVerticesA[i], pVerticesA[i + 1], pVerticesB[l], pVerticesB[l + 1], pVerticesB[k], pVerticesB[k + 1])) {
					return true;
				}
			}
		}
		return checkContains(pVerticesA, pVerticesALength, pVerticesB[0], pVerticesB[1]) || checkContains(pVerticesB, pVerticesBLength, pVerticesA[0], pVerticesA[1]);
	}

	private static boolean linesIntersect(final float pX1, final float pY1, final float pX2, final float pY2, final float pX3, final float pY3, final float pX4, final float pY4) {
		final float d1 = side(pX3, pY3, pX4, pY4, pX1, pY1);
		final float d2 = side(pX3, pY3, pX4, pY4, pX2, pY2);
		final float d3 = side(pX1, pY1, pX2, pY2, pX3, pY3);
		final float d4 = side(pX1, pY1, pX2, pY2, pX4, pY4);
		return ((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0));
	}

	/** Which side of the line through A and B the point P lies on. */
	private static float side(final float pAX, final float pAY, final float pBX, final float pBY, final float pPX, final float pPY) {
		return (pBX - pAX) * (pPY - pAY) - (pBY - pAY) * (pPX - pAX);
	}
}
