/*
 * Collision and point-containment tests for shapes treated as the fixed six-corner hexagon that
 * PolygonVertexBuffer draws for six sides. Each check first writes the hexagon corners into a
 * static scratch array, in local space transformed by the shape's local-to-scene transformation,
 * or in the given box coordinates. It then hands the array to the generic ShapeCollisionChecker
 * routines. The arrays are overwritten by every call.
 */
package org.anddev.andengine.collision;

import org.anddev.andengine.D13.polygon.PolyShape;

public class HexagonShapeCollisionChecker extends ShapeCollisionChecker {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int RECTANGULARSHAPE_VERTEX_COUNT = 6;

	// ===========================================================
	// Fields
	// ===========================================================

	private static final float[] VERTICES_CONTAINS_TMP = new float[RECTANGULARSHAPE_VERTEX_COUNT * 2];
	/**
	 * Two collision arrays are kept so that both shapes' corners exist at the same time for the
	 * pairwise test; each array holds 6 corners, 12 floats.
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
		HexagonShapeCollisionChecker.fillVertices(pPolyShapeA, HexagonShapeCollisionChecker.VERTICES_COLLISION_TMP_A);
		HexagonShapeCollisionChecker.fillVertices(pPolyShapeB, HexagonShapeCollisionChecker.VERTICES_COLLISION_TMP_B);

		// Both counts are the number of floats, 12, not the number of corners.
		return ShapeCollisionChecker.checkCollision(HexagonShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT * 2, HexagonShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT * 2, HexagonShapeCollisionChecker.VERTICES_COLLISION_TMP_A, HexagonShapeCollisionChecker.VERTICES_COLLISION_TMP_B);
	}

	public static boolean checkContains(final float pLeft, final float pTop, final float pWidth, final float pHeight, final float pX, final float pY) {
		// The box is taken as already in the caller's coordinates; no transformation is applied,
		// unlike the PolyShape overload.
		HexagonShapeCollisionChecker.fillVertices(pLeft, pTop, pWidth, pHeight, HexagonShapeCollisionChecker.VERTICES_CONTAINS_TMP);
		return ShapeCollisionChecker.checkContains(HexagonShapeCollisionChecker.VERTICES_CONTAINS_TMP, HexagonShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT * 2, pX, pY);
	}

	/**
	 * Make sure the shape has an up2date local-to-scene transformation!
	 */
	public static boolean checkContains(final PolyShape pPolyShape, final float pX, final float pY) {
		HexagonShapeCollisionChecker.fillVertices(pPolyShape, HexagonShapeCollisionChecker.VERTICES_CONTAINS_TMP);
		return ShapeCollisionChecker.checkContains(HexagonShapeCollisionChecker.VERTICES_CONTAINS_TMP, HexagonShapeCollisionChecker.RECTANGULARSHAPE_VERTEX_COUNT * 2, pX, pY);
	}

	public static void fillVertices(final float pLeft, final float pTop, final float pWidth, final float pHeight, final float[] pVertices) {
					// Corners go (l,t+h/2), (l+3w/11,t), (l+8w/11,t), (l+w,t+h/2), (l+8w/11,t+h),
					// (l+3w/11,t+h). With left 10, top 20, width 110 and height 40, that gives
					// (10,40), (40,20), (90,20), (120,40), (90,60), (40,60).
					pVertices[0]=pLeft;   
					pVertices[1]=pTop+pHeight/2;   
					pVertices[2]=pLeft+(3*pWidth)/11;
					pVertices[3]=pTop;
					pVertices[4]=pLeft+(8*pWidth)/11;
					pVertices[5]=pTop;
					pVertices[6]=pLeft+(pWidth);   
					pVertices[7]=pTop+pHeight/2; 
					pVertices[8]=pLeft+(8*pWidth)/11; 
					pVertices[9]=pTop+ pHeight;
					pVertices[10]=pLeft+(3*pWidth)/11;
					pVertices[11]=pTop+(pHeight);
	}

	public static void fillVertices(final PolyShape pPolyShape, final float[] pVertices) {
		// Builds the hexagon at the local origin from the shape's width and height, so position,
		// rotation and scale come only from the transformation that follows.
		HexagonShapeCollisionChecker.fillVertices(0, 0, pPolyShape.getWidth(), pPolyShape.getHeight(), pVertices);
		// Transforms the 12 floats in place into scene coordinates, which is why the shape's
		// transformation has to be current.
		pPolyShape.getLocalToSceneTransformation().transform(pVertices);
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
}
