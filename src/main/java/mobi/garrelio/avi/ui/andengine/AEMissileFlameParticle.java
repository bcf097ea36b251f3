/*
 * Sprite used for missile flames, whose setPosition treats the given point as the particle's
 * center.
 */
package mobi.garrelio.avi.ui.andengine;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * 子弹火焰粒子。
 *
 */
public class AEMissileFlameParticle extends Sprite {
	public AEMissileFlameParticle(final float pX, final float pY,
			final float pWidth, final float pHeight,
			final TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}

	public AEMissileFlameParticle(final float pX, final float pY,
			final float pWidth, final float pHeight,
			final TextureRegion pTextureRegion,
			final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pRectangleVertexBuffer);
	}
	@Override
	public void setPosition(final float pX, final float pY) {
		// A center of pX=50 with width 20 gives a left edge of 40. Code that writes mX and mY
		// directly skips this shift.
		super.setPosition(pX - this.mWidth/2f, pY - this.mHeight/2f);
	}
}
