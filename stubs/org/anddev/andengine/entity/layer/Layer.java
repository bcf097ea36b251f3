// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.entity.layer;

import org.anddev.andengine.entity.Entity;

/** A plain container in a Scene. */
public class Layer extends Entity {
	public Layer() {
		super(0, 0);
	}
}
