/*
 * AndEngine Texture that also carries the cell layout of a sheet: mSize is the cell edge used as
 * the stride and mActualSize the centred square cut from each cell, both read by
 * ImagePool.getTextureRegion. The constructors only pass through to Texture.
 */
package mobi.garrelio.avi.engine.resource.pool;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;

public class ImageTexture extends Texture {
	
	public int mSize;
	public int mActualSize;

	public ImageTexture(int pWidth, int pHeight, ITextureStateListener pTextureStateListener) {
		super(pWidth, pHeight, pTextureStateListener);
	}

	public ImageTexture(int pWidth, int pHeight, TextureOptions pTextureOptions,
			ITextureStateListener pTextureStateListener) throws IllegalArgumentException {
		super(pWidth, pHeight, pTextureOptions, pTextureStateListener);
	}

	public ImageTexture(int pWidth, int pHeight, TextureOptions pTextureOptions) throws IllegalArgumentException {
		super(pWidth, pHeight, pTextureOptions);
	}

	public ImageTexture(int pWidth, int pHeight) {
		super(pWidth, pHeight);
	}
	
	/**
	 * Both fields stay 0 until this is called; ImagePool passes the file name's first number and,
	 * when present, its second.
	 */
	public void setSizeForEachContent(int size, int actualSize) {
		mSize = size;
		mActualSize = actualSize;
	}
}
