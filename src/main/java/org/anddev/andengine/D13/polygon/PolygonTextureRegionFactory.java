/*
 * Static helpers that build PolygonTextureRegion objects from resources, assets or any texture
 * source, or around an area already on a texture. There are two placement styles. With a
 * BuildableTexture, the region starts at (0,0) and is moved once the texture reports where it put
 * the source. With a plain Texture, the caller chooses the position and the source is added there.
 * Asset paths are prefixed with a static base path shared by every call, so set it before any
 * createFromAsset call.
 */
package org.anddev.andengine.D13.polygon;

import android.content.Context;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.opengl.texture.source.ResourceTextureSource;
import org.anddev.andengine.util.Callback;

public class PolygonTextureRegionFactory {
	// ===========================================================
	// Constants
	// ===========================================================

	// ===========================================================
	// Fields
	// ===========================================================

	private static String sAssetBasePath = "";

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public static void setAssetBasePath(final String pAssetBasePath) {
		// Accepts "" or a path ending in '/', so that plain concatenation with the asset name
		// gives a valid path: "gfx/" plus "hex.png" is "gfx/hex.png". A value like "gfx" is
		// rejected and the old base path is kept.
		if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
			PolygonTextureRegionFactory.sAssetBasePath = pAssetBasePath;
		} else {
			throw new IllegalStateException("pAssetBasePath must end with '/' or be lenght zero.");
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static PolygonTextureRegion createFromSource(final BuildableTexture pBuildableTexture, final ITextureSource pTextureSource, final int sides) {
		/* TODO In this case the texture should be scanned, if it has already been loaded, because every call this method, will result in the TextureSource being added again! */
		final PolygonTextureRegion textureRegion = new PolygonTextureRegion(pBuildableTexture, 0, 0, pTextureSource.getWidth(), pTextureSource.getHeight(), sides);
		// The region is built at (0,0) first. Its real position is only known when the buildable
		// texture places the source and runs this callback, so until then its texture coordinates
		// point at the origin.
		pBuildableTexture.addTextureSource(pTextureSource, new Callback<Texture.TextureSourceWithLocation>() {
			@Override
			public void onCallback(final Texture.TextureSourceWithLocation pTextureSourceWithLocation) {
				// Moves the region onto the spot the texture chose for the source, keeping the
				// size taken from the source.
				textureRegion.setTexturePosition(pTextureSourceWithLocation.getTexturePositionX(), pTextureSourceWithLocation.getTexturePositionY());
			}
		});
		return textureRegion;
	}

	public static PolygonTextureRegion createFromSource(final Texture pTexture, final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY, final int sides) {
		/* TODO In this case the texture should be scanned, if it has already been loaded, because every call this method, will result in the TextureSource being added again! */
		final PolygonTextureRegion textureRegion = new PolygonTextureRegion(pTexture, pTexturePositionX, pTexturePositionY, pTextureSource.getWidth(), pTextureSource.getHeight(), sides);
		// The source is added at the position stored in the region, so the region and the pixels
		// it covers match by construction.
		pTexture.addTextureSource(pTextureSource, textureRegion.getTexturePositionX(), textureRegion.getTexturePositionY());
		return textureRegion;
	}

	/**
	 * Adds no source; the region only describes an area of pixels the caller has already put on
	 * the texture.
	 */
	public static PolygonTextureRegion extractFromTexture(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight, final int sides) {
		return new PolygonTextureRegion(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight, sides);
	}
	
	public static PolygonTextureRegion createFromResource(final BuildableTexture pBuildableTexture, final Context pContext, final int pDrawableResourceID, final int sides) {
		// Wraps the drawable resource in a ResourceTextureSource and places it through the
		// buildable-texture path.
		return PolygonTextureRegionFactory.createFromSource(pBuildableTexture, new ResourceTextureSource(pContext, pDrawableResourceID), sides);
	}

	public static PolygonTextureRegion createFromResource(final Texture pTexture, final Context pContext, final int pDrawableResourceID, final int pTexturePositionX, final int pTexturePositionY, final int sides) {
		return PolygonTextureRegionFactory.createFromSource(pTexture, new ResourceTextureSource(pContext, pDrawableResourceID), pTexturePositionX, pTexturePositionY, sides);
	}

	public static PolygonTextureRegion createFromAsset(final BuildableTexture pBuildableTexture, final Context pContext, final String pAssetPath, final int sides) {
		// The asset path is the shared base path plus pAssetPath, so a base path set after this
		// call does not affect regions already created.
		return PolygonTextureRegionFactory.createFromSource(pBuildableTexture, new AssetTextureSource(pContext, PolygonTextureRegionFactory.sAssetBasePath + pAssetPath), sides);
	}

	public static PolygonTextureRegion createFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int sides) {
		return PolygonTextureRegionFactory.createFromSource(pTexture, new AssetTextureSource(pContext, PolygonTextureRegionFactory.sAssetBasePath + pAssetPath), pTexturePositionX, pTexturePositionY, sides);
	}

}
