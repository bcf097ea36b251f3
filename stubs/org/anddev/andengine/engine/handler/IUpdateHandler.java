// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
