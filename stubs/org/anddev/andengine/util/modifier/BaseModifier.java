// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.util.modifier;

public abstract class BaseModifier<T> implements IModifier<T> {
	protected boolean mFinished;
	protected IModifier.IModifierListener<T> mModifierListener;
	private boolean mRemoveWhenFinished = true;

	public BaseModifier(final IModifier.IModifierListener<T> pModifierListener) {
		this.mModifierListener = pModifierListener;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return this.mRemoveWhenFinished;
	}

	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished) {
		this.mRemoveWhenFinished = pRemoveWhenFinished;
	}

	@Override
	public abstract IModifier<T> clone();
}
