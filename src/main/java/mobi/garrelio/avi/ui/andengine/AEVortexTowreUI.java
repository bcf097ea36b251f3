/*
 * Tower shape that createTowerUI uses for every define that is not an attack tower; both
 * constructors only forward to AETowerUI.
 */
package mobi.garrelio.avi.ui.andengine;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AEVortexTowreUI extends AETowerUI {
	public AEVortexTowreUI(float pX, float pY,
			float pWidth, float pHeight,
			TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}
	
	public AEVortexTowreUI(float pX, float pY,
			float pWidth, float pHeight,
			TextureRegion pTextureRegion, RectangleVertexBuffer pRectangleVertexBuffer){
		super(pX, pY, pWidth, pHeight, pTextureRegion, pRectangleVertexBuffer);
	}

}
