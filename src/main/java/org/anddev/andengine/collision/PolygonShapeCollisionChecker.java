/*
 * Collision and containment tests that treat any PolyShape as its width by height rectangle,
 * whatever its side count. The four local corners are written into static scratch arrays and moved
 * into scene space with the shape's local-to-scene transformation. They are then passed to the
 * generic ShapeCollisionChecker tests, so the result is a test against the shape's transformed
 * bounding rectangle.
 */
package org.anddev.andengine.collision;

import org.anddev.andengine.D13.polygon.PolyShape;

public class PolygonShapeCollisionChecker extends ShapeCollisionChecker {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int RECTANGULARSHAPE_VERTEX_COUNT = 4;

	// ===========================================================
	// Fields
	// ===========================================================

	private static final float[] VERTICES_CONTAINS_TMP = new float[RECTANGULARSHAPE_VERTEX_COUNT * 2];
	/**
	 * The A and B arrays let both shapes' corners be held at once for the pairwise test; each
	 * holds 4 corners, 8 floats, and is refilled on every call.
	 */
	private static final float[] VERTICES_COLLISION_TMP_A = new float[RECTANGULARSHAPE_VERTEX_COUNT * 2];
	private static final float[] VERTICES_COLLISION_TMP_B = new float[RECTANGULARSHAPE_VERTEX_COUNT * 2];

	// ===========================================================
	// Constructors
	// ===========================================================

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Make sure the shapes have up2date local-to-scene transformations!
	 */
	public static boolean checkCollision(final PolyShape pPolyShapeA, final PolyShape pPolyShapeB) {
		PolygonShapeCollisionChecker.fillVertices(pPolyShapeA, PolygonShapeCollisionChecker.VERTICES_COLLISION_TMP_A);
		PolygonShapeCollisionChecker.fillVertices(pPolyShapeB, PolygonShapeCollisionChecker.VERTICES_COLLISION_TMP_B);

		// Each vertex count passed is the float count, 8, matching the array length.
		return ShapeCollisionChecker.checkCollision(PolygonShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT * 2, PolygonShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT * 2, PolygonShapeCollisionChecker.VERTICES_COLLISION_TMP_A, PolygonShapeCollisionChecker.VERTICES_COLLISION_TMP_B);
	}

	/**
	 * Make sure the shape has an up2date local-to-scene transformation!
	 */
	public static boolean checkContains(final PolyShape pPolyShape, final float pX, final float pY) {
		// The point is tested against the transformed rectangle, so a point in a corner of the box
		// but outside the drawn polygon still counts as contained.
		PolygonShapeCollisionChecker.fillVertices(pPolyShape, PolygonShapeCollisionChecker.VERTICES_CONTAINS_TMP);
		return ShapeCollisionChecker.checkContains(PolygonShapeCollisionChecker.VERTICES_CONTAINS_TMP, PolygonShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT * 2, pX, pY);
	}

	public static void fillVertices(final PolyShape pPolyShape, final float[] pVertices) {
		final float width = pPolyShape.getWidth();
		final float height = pPolyShape.getHeight();

		// Corners run (0,0), (w,0), (w,h), (0,h) around the rectangle in order, so consecutive
		// pairs form its edges.
		pVertices[0] = 0;
		pVertices[1] = 0;

		pVertices[2] = width;
		pVertices[3] = 0;

		pVertices[4] = width;
		pVertices[5] = height;

		pVertices[6] = 0;
		pVertices[7] = height;

		// Transforms in place, turning the local rectangle into the possibly rotated or scaled
		// quad in scene coordinates.
		pPolyShape.getLocalToSceneTransformation().transform(pVertices);
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
}
