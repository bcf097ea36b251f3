// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.util.Transformation;

/**
 * Only part of AndEngine's IEntity: modifier registration and child lookup are Entity-only here.
 */
public interface IEntity {
	float getX();

	float getY();

	void setPosition(float pX, float pY);

	float getRotation();

	void setRotation(float pRotation);

	void setScale(float pScale);

	void setAlpha(float pAlpha);

	void setColor(float pRed, float pGreen, float pBlue);

	int getZIndex();

	IEntity getParent();

	void setParent(IEntity pParent);

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	Transformation getLocalToSceneTransformation();

	Transformation getSceneToLocalTransformation();

	void onUpdate(float pSecondsElapsed);

	void onDraw(GL10 pGL, Camera pCamera);
}
