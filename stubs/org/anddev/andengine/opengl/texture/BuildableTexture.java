// Stand-in for AndEngine (GLES1): written from this project's callers; no renderer.
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.util.Callback;

/** A texture that places its sources itself, row by row, and says where through a callback. */
public class BuildableTexture extends Texture {
	private int mNextX;
	private int mNextY;
	private int mRowHeight;

	public BuildableTexture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pWidth, pHeight, pTextureOptions);
	}

	public void addTextureSource(final ITextureSource pTextureSource, final Callback<Texture.TextureSourceWithLocation> pCallback) {
		if (this.mNextX + pTextureSource.getWidth() > this.getWidth()) {
			this.mNextX = 0;
			this.mNextY += this.mRowHeight;
			this.mRowHeight = 0;
		}
		final Texture.TextureSourceWithLocation location = this.addTextureSource(pTextureSource, this.mNextX, this.mNextY);
		this.mNextX += pTextureSource.getWidth();
		this.mRowHeight = Math.max(this.mRowHeight, pTextureSource.getHeight());
		pCallback.onCallback(location);
	}
}
