// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/** Moves the entity along a path at an even speed, reaching its last point when the duration is up. */
public class PathModifier extends EntityModifier {
	private final float mDuration;
	private final Path mPath;
	private final float mLength;
	private float mSecondsElapsed;

	public PathModifier(final float pDuration, final Path pPath, final IEntityModifier.IEntityModifierListener pEntityModifierListener) {
		super(pEntityModifierListener);
		this.mDuration = pDuration;
		this.mPath = pPath;
		// The path size is not checked, so a one-point path just places the entity on that point,
		// while AndEngine rejects paths under two points.
		float length = 0;
		for (int i = 1; i < pPath.getSize(); i++) {
			length += segmentLength(i);
		}
		this.mLength = length;
	}

	private float segmentLength(final int pEnd) {
		final float dX = this.mPath.mCoordinatesX[pEnd] - this.mPath.mCoordinatesX[pEnd - 1];
		final float dY = this.mPath.mCoordinatesY[pEnd] - this.mPath.mCoordinatesY[pEnd - 1];
		return (float) Math.sqrt(dX * dX + dY * dY);
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return;
		}
		this.mSecondsElapsed = Math.min(this.mDuration, this.mSecondsElapsed + pSecondsElapsed);
		float distance = this.mDuration > 0 ? this.mLength * this.mSecondsElapsed / this.mDuration : this.mLength;
		final float[] xs = this.mPath.mCoordinatesX;
		final float[] ys = this.mPath.mCoordinatesY;
		int i = 1;
		while (i < xs.length && distance > segmentLength(i)) {
			distance -= segmentLength(i);
			i++;
		}
		if (i >= xs.length) {
			pItem.setPosition(xs[xs.length - 1], ys[ys.length - 1]);
		} else {
			final float length = segmentLength(i);
			final float p = length > 0 ? distance / length : 1;
			pItem.setPosition(xs[i - 1] + (xs[i] - xs[i - 1]) * p, ys[i - 1] + (ys[i] - ys[i - 1]) * p);
		}
		// Only onModifierFinished is reported, while AndEngine's PathModifier also calls
		// onModifierStarted when it begins.
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mFinished = true;
			if (this.mModifierListener != null) {
				this.mModifierListener.onModifierFinished(this, pItem);
			}
		}
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mFinished = false;
	}

	@Override
	public PathModifier clone() {
		return new PathModifier(this.mDuration, this.mPath, (IEntityModifier.IEntityModifierListener) this.mModifierListener);
	}

	public static class Path {
		private final float[] mCoordinatesX;
		private final float[] mCoordinatesY;

		public Path(final float[] pCoordinatesX, final float[] pCoordinatesY) {
			this.mCoordinatesX = pCoordinatesX;
			this.mCoordinatesY = pCoordinatesY;
		}

		/** The array itself, not a copy. */
		public float[] getCoordinatesX() {
			return this.mCoordinatesX;
		}

		public float[] getCoordinatesY() {
			return this.mCoordinatesY;
		}

		public int getSize() {
			return this.mCoordinatesX.length;
		}
	}
}
