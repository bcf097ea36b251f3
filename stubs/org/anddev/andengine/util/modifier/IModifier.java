// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	void reset();

	boolean isFinished();

	/** A finished modifier that answers true here is dropped by its owner. */
	boolean isRemoveWhenFinished();

	float getDuration();

	void onUpdate(float pSecondsElapsed, T pItem);

	IModifier<T> clone();

	interface IModifierListener<T> {
		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
