// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;

public interface IShape extends IEntity, Scene.ITouchArea {
	float getWidth();

	float getHeight();

	float getBaseWidth();

	float getBaseHeight();

	boolean collidesWith(IShape pOtherShape);
}
