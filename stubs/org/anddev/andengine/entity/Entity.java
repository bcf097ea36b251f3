// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.Transformation;

/**
 * A node of the scene tree. Its local space is its parent's, moved to (mX, mY), turned by
 * mRotation degrees about the rotation centre and scaled about the scale centre. Each update runs
 * its update handlers, then its modifiers, then its children, unless updates are ignored. The
 * fields are read live, so direct writes take effect.
 */
public class Entity implements IEntity {
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pA, final IEntity pB) {
			return Integer.compare(pA.getZIndex(), pB.getZIndex());
		}
	};

	public float mX;
	public float mY;
	public boolean mVisible = true;
	public float mRotation;
	public float mRotationCenterX;
	public float mRotationCenterY;
	public float mScaleX = 1;
	public float mScaleY = 1;
	public float mScaleCenterX;
	public float mScaleCenterY;

	private final float mInitialX;
	private final float mInitialY;
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private boolean mIgnoreUpdate;
	private int mZIndex;
	private IEntity mParent;

	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private int mChildrenDetachCount;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private int mRemoveCount;
	private final Transformation mLocalToSceneTransformation = new Transformation();
	private final Transformation mSceneToLocalTransformation = new Transformation();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
		this.mInitialX = pX;
		this.mInitialY = pY;
	}

	// Position, rotation, scale

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getRotation() {
		return this.mRotation;
	}

	/** Degrees. */
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public float getRotationCenterX() {
		return this.mRotationCenterX;
	}

	public float getRotationCenterY() {
		return this.mRotationCenterY;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public void setScaleX(final float pScaleX) {
		this.mScaleX = pScaleX;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterX(final float pScaleCenterX) {
		this.mScaleCenterX = pScaleCenterX;
	}

	public void setScaleCenterY(final float pScaleCenterY) {
		this.mScaleCenterY = pScaleCenterY;
	}

	// Colour and visibility

	public float getRed() {
		return this.mRed;
	}

	public float getGreen() {
		return this.mGreen;
	}

	public float getBlue() {
		return this.mBlue;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	/** Keeps the alpha. */
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
		this.mAlpha = pAlpha;
	}

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	/** While true, onUpdate does nothing: handlers, modifiers and children stand still. */
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		this.mIgnoreUpdate = pIgnoreUpdate;
	}

	public int getZIndex() {
		return this.mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	// Tree

	public IEntity getParent() {
		return this.mParent;
	}

	public void setParent(final IEntity pParent) {
		this.mParent = pParent;
	}

	public IEntity getChild(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	public IEntity getFirstChild() {
		return this.mChildren.isEmpty() ? null : this.mChildren.get(0);
	}

	public IEntity getLastChild() {
		return this.mChildren.isEmpty() ? null : this.mChildren.get(this.mChildren.size() - 1);
	}

	/** Children draw and update in attach order. Attaching a child that is already here does nothing. */
	public void attachChild(final IEntity pEntity) {
		if (!this.mChildren.contains(pEntity)) {
			this.mChildren.add(pEntity);
		}
		pEntity.setParent(this);
	}

	public boolean detachChild(final IEntity pEntity) {
		final boolean removed = this.mChildren.remove(pEntity);
		if (removed) {
			this.mChildrenDetachCount++;
			if (pEntity.getParent() == this) {
				pEntity.setParent(null);
			}
		}
		return removed;
	}

	public void detachChildren() {
		for (final IEntity child : this.mChildren) {
			if (child.getParent() == this) {
				child.setParent(null);
			}
		}
		this.mChildren.clear();
		this.mChildrenDetachCount++;
	}

	/** Orders the children by z-index, keeping attach order among equals. */
	public void sortChildren() {
		Collections.sort(this.mChildren, Z_INDEX_COMPARATOR);
	}

	// Modifiers and update handlers

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		// A modifier that is already registered is not added again, while AndEngine's list adds it
		// once more, so there it would run twice a frame.
		if (!this.mEntityModifiers.contains(pEntityModifier)) {
			this.mEntityModifiers.add(pEntityModifier);
		}
	}

	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		this.mRemoveCount++;
		return this.mEntityModifiers.remove(pEntityModifier);
	}

	public void clearEntityModifiers() {
		this.mRemoveCount++;
		this.mEntityModifiers.clear();
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		// Skips a handler that is already registered as well, while AndEngine registers it again
		// and runs it twice a frame.
		if (!this.mUpdateHandlers.contains(pUpdateHandler)) {
			this.mUpdateHandlers.add(pUpdateHandler);
		}
	}

	public void clearUpdateHandlers() {
		this.mRemoveCount++;
		this.mUpdateHandlers.clear();
	}

	// Coordinates

	/** Local to parent, then up the parent chain. */
	public Transformation getLocalToSceneTransformation() {
		final Transformation t = this.mLocalToSceneTransformation;
		t.setToIdentity();
		t.postTranslate(-this.mScaleCenterX, -this.mScaleCenterY);
		t.postScale(this.mScaleX, this.mScaleY);
		t.postTranslate(this.mScaleCenterX - this.mRotationCenterX, this.mScaleCenterY - this.mRotationCenterY);
		t.postRotate(this.mRotation);
		t.postTranslate(this.mRotationCenterX + this.mX, this.mRotationCenterY + this.mY);
		if (this.mParent != null) {
			t.postConcat(this.mParent.getLocalToSceneTransformation());
		}
		return t;
	}

	public Transformation getSceneToLocalTransformation() {
		final Transformation t = this.mSceneToLocalTransformation;
		t.setToIdentity();
		if (this.mParent != null) {
			t.postConcat(this.mParent.getSceneToLocalTransformation());
		}
		t.postTranslate(-this.mX - this.mRotationCenterX, -this.mY - this.mRotationCenterY);
		t.postRotate(-this.mRotation);
		t.postTranslate(this.mRotationCenterX - this.mScaleCenterX, this.mRotationCenterY - this.mScaleCenterY);
		t.postScale(1 / this.mScaleX, 1 / this.mScaleY);
		t.postTranslate(this.mScaleCenterX, this.mScaleCenterY);
		return t;
	}

	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(0, 0);
	}

	/**
	 * Returns a new array on each call, while AndEngine's Entity returns one shared array that the
	 * next conversion overwrites, so callers written against AndEngine copy the values out first.
	 */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] xy = { pX, pY };
		this.getLocalToSceneTransformation().transform(xy);
		return xy;
	}

	/**
	 * Also a new array on each call, while AndEngine reuses one shared array here too.
	 */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] xy = { pX, pY };
		this.getSceneToLocalTransformation().transform(xy);
		return xy;
	}

	// Update and draw

	public void onUpdate(final float pSecondsElapsed) {
		if (!this.mIgnoreUpdate) {
			this.onManagedUpdate(pSecondsElapsed);
		}
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		// Handlers and modifiers removed during this loop are not run any more.
		final int removeCount = this.mRemoveCount;
		if (!this.mUpdateHandlers.isEmpty()) {
			for (final IUpdateHandler handler : this.mUpdateHandlers.toArray(new IUpdateHandler[0])) {
				if (removeCount == this.mRemoveCount || this.mUpdateHandlers.contains(handler)) {
					handler.onUpdate(pSecondsElapsed);
				}
			}
		}
		if (!this.mEntityModifiers.isEmpty()) {
			for (final IEntityModifier modifier : this.mEntityModifiers.toArray(new IEntityModifier[0])) {
				if (removeCount == this.mRemoveCount || this.mEntityModifiers.contains(modifier)) {
					modifier.onUpdate(pSecondsElapsed, this);
					if (modifier.isFinished() && modifier.isRemoveWhenFinished()) {
						this.mEntityModifiers.remove(modifier);
					}
				}
			}
		}
		if (!this.mChildren.isEmpty()) {
			final int detachCount = this.mChildrenDetachCount;
			for (final IEntity child : this.mChildren.toArray(new IEntity[0])) {
				// A child detached during this loop is not updated any more.
				if (detachCount == this.mChildrenDetachCount || this.mChildren.contains(child)) {
					child.onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	public void onDraw(final GL10 pGL, final Camera pCamera) {
		if (this.mVisible) {
			pGL.glPushMatrix();
			this.onApplyTransformations(pGL);
			this.onManagedDraw(pGL, pCamera);
			pGL.glPopMatrix();
		}
	}

	protected void onApplyTransformations(final GL10 pGL) {
		pGL.glTranslatef(this.mX, this.mY, 0);
		if (this.mRotation != 0) {
			pGL.glTranslatef(this.mRotationCenterX, this.mRotationCenterY, 0);
			pGL.glRotatef(this.mRotation, 0, 0, 1);
			pGL.glTranslatef(-this.mRotationCenterX, -this.mRotationCenterY, 0);
		}
		if (this.mScaleX != 1 || this.mScaleY != 1) {
			pGL.glTranslatef(this.mScaleCenterX, this.mScaleCenterY, 0);
			pGL.glScalef(this.mScaleX, this.mScaleY, 1);
			pGL.glTranslatef(-this.mScaleCenterX, -this.mScaleCenterY, 0);
		}
	}

	/** Draws the children. */
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		if (!this.mChildren.isEmpty()) {
			for (final IEntity child : this.mChildren.toArray(new IEntity[0])) {
				child.onDraw(pGL, pCamera);
			}
		}
	}

	/** Back to the state after construction; modifiers and update handlers restart. */
	public void reset() {
		this.mX = this.mInitialX;
		this.mY = this.mInitialY;
		this.mRotation = 0;
		this.mScaleX = 1;
		this.mScaleY = 1;
		this.mRed = 1;
		this.mGreen = 1;
		this.mBlue = 1;
		this.mAlpha = 1;
		this.mVisible = true;
		this.mIgnoreUpdate = false;
		for (final IEntityModifier modifier : this.mEntityModifiers) {
			modifier.reset();
		}
		for (final IUpdateHandler handler : this.mUpdateHandlers) {
			handler.reset();
		}
	}
}
