/*
 * Sprite subclass whose updateVertexBuffer override is public and only calls Sprite's version.
 */
package mobi.garrelio.avi.ui.andengine;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class CustomizeSprite extends Sprite{
	
	public CustomizeSprite(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}
	
	@Override
	public void updateVertexBuffer(){
		super.updateVertexBuffer();
	}
	
}
