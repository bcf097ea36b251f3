/*
 * Moves an entity along a path of waypoints at a fixed speed of 2.5 times TDGameEngine.gridSize
 * units per second, one straight segment at a time. Each onUpdate adds distance on the segment at
 * mCurrentPath, measuring that segment on first use, and places the entity by linear interpolation
 * between the segment's two ends. When a step overshoots a segment's end, the index moves on, the
 * waypoint listener is told, and the leftover time is spent by calling onUpdate again. Past the
 * last segment the entity is pinned to the final point and the modifier listener is told it
 * finished.
 */
package mobi.garrelio.avi.ui.andengine.util;

import java.util.Arrays;

import mobi.garrelio.avi.engine.TDGameEngine;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.EntityModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class EnemySimplePathModifier extends EntityModifier {

	// ===========================================================
	// Fields
	// ===========================================================

	/** All the x,y coordinates of the {@link IEntity}s path. */
	final public float[] coorX;
	final float[] coorY;

	/** distance between each individual waypoint */
	final float[] coorLineDistance;
	/**
	 * Distance already travelled along each segment; only the entry at mCurrentPath grows, and a
	 * segment left behind keeps the last value it had below its length.
	 */
	final float[] coorLineDistanceElapsed;

	/** x, y offset from each waypoint to the next one */
	final float[] coorLineDistanceX;
	final float[] coorLineDistanceY;

	/** is called when an individual waypoint is passed */
	IPathModifierListener mPathModifierListener;

	public PathModifier.Path path;
	// ===========================================================
	// Constructors
	// ===========================================================

	int mCurrentPath;

	public EnemySimplePathModifier(final PathModifier.Path pPath) {
		this(pPath, null);
	}

	public EnemySimplePathModifier(final PathModifier.Path pPath, final IEntityModifier.IEntityModifierListener pEntityModifierListener) {
		this(pPath, pEntityModifierListener, null);
	}

	public EnemySimplePathModifier(final PathModifier.Path pPath,
			final IEntityModifier.IEntityModifierListener pEntityModifierListener,
			final IPathModifierListener pPathModifierListener)
			throws IllegalArgumentException {
		super(pEntityModifierListener);

		this.coorX = pPath.getCoordinatesX();
		final int pointCount = this.coorX.length;
		this.coorY = pPath.getCoordinatesY();
		// One entry per pair of neighbouring points: a path of 5 points has 4 segments, indexes 0
		// to 3, which is the range mCurrentPath walks before the modifier finishes.
		this.coorLineDistance = new float[pointCount - 1];
		Arrays.fill(this.coorLineDistance, -1);
		this.coorLineDistanceElapsed = new float[pointCount - 1];
		this.coorLineDistanceX = new float[pointCount - 1];
		this.coorLineDistanceY = new float[pointCount - 1];
		this.path = pPath;
		this.mPathModifierListener = pPathModifierListener;

	}
	
	@Override
	public EnemyPathModifier clone() {
		return null;
	}
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public PathModifier.Path getPath() {
		return path;
	}

	public IPathModifierListener getPathModifierListener() {
		return this.mPathModifierListener;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public float getDuration() {
		return 0;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IEntity pItemEntity) {

		final float[] pCoordinatesX = this.coorX;
		final float[] pCoordinatesY = this.coorY;
		final float[] pLineDistanceElapsed = this.coorLineDistanceElapsed;

		// Index of the segment being walked; it only grows, by one for each segment end crossed.
		final int currentPath = this.mCurrentPath;

		// Waypoint 0 is reported on the first update, and again on any later update while the
		// first segment still shows no distance travelled.
		if (currentPath == 0 && pLineDistanceElapsed[0] == 0) {
			if (this.mPathModifierListener != null) {
				this.mPathModifierListener.onWaypointPassed(this, pItemEntity,
						currentPath, false);
			}
		}

		if (currentPath < this.coorLineDistance.length) {
			final float pLineDistance;
			// segment lengths are computed lazily, -1 marks a segment not yet measured
			if (this.coorLineDistance[currentPath] == -1) {
				final float[] pLineDistanceX = this.coorLineDistanceX;
				final float[] pLineDistanceY = this.coorLineDistanceY;
				pLineDistanceX[currentPath] = pCoordinatesX[currentPath + 1]
						- pCoordinatesX[currentPath];
				pLineDistanceY[currentPath] = pCoordinatesY[currentPath + 1]
						- pCoordinatesY[currentPath];
				final float[] pLineDistance2 = this.coorLineDistance;
				// Euclidean length of the segment, e.g. from (0,0) to (30,40) the offsets are 30
				// and 40 and the length is 50.
				pLineDistance2[currentPath] = (float) Math.sqrt(pLineDistanceX[currentPath]
						* pLineDistanceX[currentPath]
						+ pLineDistanceY[currentPath]
						* pLineDistanceY[currentPath]);
				pLineDistance = pLineDistance2[currentPath];
			} else {
				pLineDistance = this.coorLineDistance[currentPath];
			}

			final float pLineDistanceElapsedOfCurrentPath = pLineDistanceElapsed[currentPath];

			// Speed in units per second; with a gridSize of 10 it is 25, so a 0.5 s frame moves
			// 12.5 units.
			final float speedMultiplicator = 2.5f * TDGameEngine.gridSize;
			final float pSpeedAndModifier0 = speedMultiplicator
					* pSecondsElapsed;

			final float pPeriodRemaining = pLineDistance
					- pLineDistanceElapsedOfCurrentPath;
			final float pLineDistanceElapsedFinal = pLineDistanceElapsedOfCurrentPath
					+ pSpeedAndModifier0;

			// Overshoot case: 45 of 50 travelled plus a 12.5 step would reach 57.5, so the 5 units
			// left take 5/25 = 0.2 s and the other 0.3 s go to the next segment.
			if (pLineDistanceElapsedFinal > pLineDistance) {
				final float pSecondsElapsedRemaining = pPeriodRemaining
						/ speedMultiplicator;
				this.mCurrentPath++;
				if (this.mPathModifierListener != null) {
					this.mPathModifierListener.onWaypointPassed(this,
							pItemEntity, this.mCurrentPath, false);
				}

				// Recursing with only the leftover time lets one long frame cross several short
				// segments and, after the last one, reach the finishing branch.
				this.onUpdate(pSecondsElapsed - pSecondsElapsedRemaining,
						pItemEntity);
			} else {
				pLineDistanceElapsed[currentPath] = pLineDistanceElapsedFinal;
				// Interpolates from the segment's start point by the travelled fraction: 12.5 of
				// 50 along (0,0) to (30,40) gives (7.5, 10).
				pItemEntity.setPosition(pCoordinatesX[currentPath]
						+ this.coorLineDistanceX[currentPath]
						* pLineDistanceElapsedFinal / pLineDistance, pCoordinatesY[currentPath]
						+ this.coorLineDistanceY[currentPath]
						* pLineDistanceElapsedFinal / pLineDistance);
			}
		} else {
			// All segments done: the entity is snapped exactly onto the last point, marked
			// finished, and the modifier listener is notified.
			pItemEntity.setPosition(pCoordinatesX[pCoordinatesX.length - 1],
					pCoordinatesY[pCoordinatesY.length - 1]);
			mFinished = true;
			final IModifier.IModifierListener<IEntity> modifierListener = this.mModifierListener;
			if (modifierListener != null) {
				modifierListener.onModifierFinished(this, pItemEntity);
			}
		}
	}

	@Override
	public void reset() {

	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void setPathModifierListener(
			final IPathModifierListener pPathModifierListener) {
		this.mPathModifierListener = pPathModifierListener;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static interface IPathModifierListener {
		/**
		 * Called with the index of the waypoint just reached, 0 for the start point; every call
		 * made in this class passes false for isNeedGen.
		 */
		public void onWaypointPassed(
				final EnemySimplePathModifier pModifier,
				final IEntity pEntity, final int pWaypointIndex, boolean isNeedGen);
	}

}
