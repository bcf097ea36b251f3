/*
 * Creates five shared fonts, sized from the map grid cell, and registers each font and its texture
 * with the engine. onLoadFont reads TDGameEngine.engine and TDMapEngine.gridSize, so both must be
 * set before it runs. Until it runs, every field is null. Each font draws its glyphs into its own
 * texture.
 */
package mobi.garrelio.avi.engine.resource.pool;

import android.graphics.Color;
import android.graphics.Typeface;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.TDMapEngine;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.font.StereoscopicFont;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;

public class FontPool {
	
	public static Font largenessFont;
	public static Font largeFont;
	public static Font blueFont;
	public static Font mediumFont;
	public static Font smallFont;
	
	public static void onLoadFont() {
		Engine engine = TDGameEngine.engine;
		FontManager fontManager = engine.getFontManager();
		TextureManager textureManager = engine.getTextureManager();
		
		// Sizes scale with gridSize: largeness is 1.5×, large is 2/3, medium and blue are 1/2, and
		// small is 1/3. With a gridSize of 48 this gives 72, 32, 24 and 16.
		Texture largeFontTexture = new Texture(1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		largeFont = new StereoscopicFont(largeFontTexture,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				TDMapEngine.gridSize * 2.0f / 3.0f, true, Color.WHITE);
		
		
		Texture mediumFontTexture = new Texture(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mediumFont = new StereoscopicFont(mediumFontTexture,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				TDMapEngine.gridSize / 2.0f, true, Color.WHITE);
		
		Texture smallFontTexture = new Texture(1024, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// smallFont and blueFont are plain Font objects, while the other three are
		// StereoscopicFont.
		smallFont = new Font(smallFontTexture,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				TDMapEngine.gridSize / 3.0f, true, Color.WHITE);
		
		Texture largenessFontTexture = new Texture(1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		largenessFont = new StereoscopicFont(largenessFontTexture,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				TDMapEngine.gridSize * 3.0f / 2.0f, true, Color.WHITE);
		
		Texture blueFontTexture = new Texture(256, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		blueFont = new Font(blueFontTexture,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				TDMapEngine.gridSize / 2.0f, true, 0xff1c729e);
		
		
		// A font is unusable until both steps have run: the font is registered with the font
		// manager, and its backing texture is loaded by the texture manager below.
		fontManager.loadFont(blueFont);
		fontManager.loadFont(largeFont);
		fontManager.loadFont(largenessFont);
		fontManager.loadFont(smallFont);
		fontManager.loadFont(mediumFont);
		
		textureManager.loadTexture(blueFontTexture);
		textureManager.loadTexture(largeFontTexture);
		textureManager.loadTexture(mediumFontTexture);
		textureManager.loadTexture(smallFontTexture);
		textureManager.loadTexture(largenessFontTexture);
	}
	
	
}
