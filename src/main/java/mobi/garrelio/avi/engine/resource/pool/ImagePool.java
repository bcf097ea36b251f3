/*
 * Keeps one set of AndEngine textures and regions per activity in a static map, created lazily by
 * getImagePool. onLoadImage builds the fixed UI and effect textures from asset images, cuts shared
 * sheets into regions and passes each texture to the engine's TextureManager. onLoadMapImage loads
 * every image in the map image folder into an ImageTexture keyed by its file-name prefix, reading
 * cell sizes from the rest of the name, and getTextureRegion later cuts and caches square cells
 * from those sheets. loadTempImage loads and caches single images by asset path. The static
 * helpers act on the pool of TDMapEngine.baseActivity, so that field must be set before they run.
 */
package mobi.garrelio.avi.engine.resource.pool;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.BaseZoomScrollGameActivity;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.DeviceInfo;
import mobi.garrelio.avi.engine.TDMapEngine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class ImagePool {

	/**
	 * Entries stay until destoryTexture removes them, so each pool and its activity stay reachable
	 * from this static map until then.
	 */
	public static HashMap<Activity, ImagePool> imagePools = new HashMap<Activity, ImagePool>();
	
	public TextureRegion yellowLifeRegion;
	public TextureRegion purpleLifeRegion;
	public TextureRegion greenLifeRegion;
	public TextureRegion redLifeRegion;
	public TextureRegion optionBackGroundTextureRegion;
	public TextureRegion upgradeRegion;
	public TextureRegion shareRegion;
	public TextureRegion shareSelectedRegion;
	public TextureRegion sellRegion;
	public TextureRegion customizeButtonRegion;
	public TextureRegion customizeButtonBackgroudRegion;
	public TextureRegion optionStringRegion;
	public TextureRegion captureRegion;
	public TextureRegion captureSelectedRegion;
	public TextureRegion mainMenuBackgroundTextureRegion;
	public TextureRegion mapBackGroundTextureRegion;
	public TextureRegion mainMenuString;
	public TextureRegion loadingStringRegion;
	public TextureRegion mapListStringRegion;
	public TextureRegion aboutBackgroundTextureRegion;
	public Texture backgroundGridTexture;
	public TextureRegion particleTextureRegion;
	public Texture particleTexture;
	public Texture bloomsTexture;
	public TextureRegion bloomTextureRegion;
	public TextureRegion smallStarBloomTextureRegion;
	public TextureRegion ringTextureRegion;
	public TextureRegion largeStarBloomTextureRegion;
	public TextureRegion towerRangeTextureRegion;
	public TextureRegion canPutTowerTextureRegion;
	public TextureRegion cantPutTowerTextureRegion;
	public TextureRegion noEnoughMoneyBuyTowerTextureRegion;
	public TextureRegion infoPlateRegion;
	public TextureRegion loadingTextureRegion;
	public TextureRegion selectMapRegion;
	public TextureRegion fixDirectionRegion;
	public TextureRegion leaderNormalRegion;
	public TextureRegion leaderExtremeRegion;
	public TextureRegion leaderEndlessRegion;
	public TextureRegion repListStringRegion;
	public TextureRegion facebookTextureRegion;
	public TextureRegion chooseMapStringRegion;
	/**
	 * Set by onLoadMapImage only after the whole map folder has been read without an IOException;
	 * while false, the next call scans the folder again.
	 */
	public boolean isInitImage;
	/**
	 * Cache of cells cut by getTextureRegion, keyed by TextureDefine.id, so each id builds its
	 * region once per pool.
	 */
	public Map<String, BaseTextureRegion> textureRegions = new HashMap<String, BaseTextureRegion>();
	/**
	 * Sheets from onLoadMapImage, keyed by the part of the file name before the first underscore.
	 */
	public HashMap<String, ImageTexture> textures = new HashMap<String, ImageTexture>();
	/**
	 * Textures and regions made by loadTempImage, keyed by the exact asset path passed in.
	 */
	public HashMap<String, Texture> tempTexture = new HashMap<String, Texture>();
	public HashMap<String, TextureRegion> tempTextureRegion = new HashMap<String, TextureRegion>();

	/**
	 * Candidate texture edge lengths, searched in order by getTextureLength.
	 */
	private static int[] textureLength = new int[] {1, 2, 4, 16, 32, 64, 128, 256, 512, 1024};
	
	/**
	 * Returns the first table entry strictly greater than realLength, so an exact match moves up
	 * one step: 100 gives 128, 256 gives 512, 30 gives 32 and 5 gives 16. Any length of 1024 or
	 * more falls through to 1024.
	 */
	private static int getTextureLength(int realLength) {
		for (int i = 0; i < textureLength.length; i++) {
			int length = textureLength[i];
			if (length > realLength) {
				return length;
			}
		}
		return 1024;
	}

	/**
	 * Only removes this activity's map entry, so a later getImagePool for it starts with an empty
	 * pool that needs onLoadImage and onLoadMapImage again; no TextureManager call is made here.
	 */
	public static void destoryTexture(BaseZoomScrollGameActivity activity) {
		imagePools.remove(activity);
		return;
	}
	
	public static ImagePool getImagePool() {
		return getImagePool(TDMapEngine.baseActivity);
	}

	/**
	 * Creates and registers an empty pool on the first request for an activity; later calls return
	 * that same instance.
	 */
	public static ImagePool getImagePool(BaseZoomScrollGameActivity baseActivity) {
		ImagePool imagePool = imagePools.get(baseActivity);
		if (imagePool == null) {
			imagePool = new ImagePool();
			imagePools.put(baseActivity, imagePool);
		}
		return imagePool;
	}
	
	/**
	 * Returns the sheet stored under name by onLoadMapImage, or null if no map file had that
	 * prefix or the folder has not been loaded yet.
	 */
	public static Texture getTextureByImageTypeName(String name) {
		ImagePool imagePool = getImagePool(TDMapEngine.baseActivity);
		return imagePool.textures.get(name);
	}

	/**
	 * Resolves a TextureDefine to a square cell of its map sheet, building it on first request and
	 * reusing the cached region afterwards.
	 */
	public static BaseTextureRegion getTextureRegion(TextureDefine textureDefine) {
		ImagePool imagePool = getImagePool(TDMapEngine.baseActivity);
		BaseTextureRegion textureRegion = imagePool.textureRegions.get(textureDefine.id);
		// Checked before the cache lookup is used, so "oldtower" always yields the
		// fixDirectionRegion cut from the buttons sheet, even if the id has a cached entry.
		if (textureDefine.assetPath.equals("oldtower")) {
			textureRegion = imagePool.fixDirectionRegion;
		} else if (textureRegion == null) {
			// Requires onLoadMapImage to have stored a sheet under assetPath; otherwise texture is
			// null and reading mSize throws a NullPointerException.
			ImageTexture texture = imagePool.textures.get(textureDefine.assetPath);
			int textureWidth = texture.mSize;
			int realWidth = texture.mActualSize;
			// Cell origin plus half the spare margin centres the drawn square in its cell: with
			// mSize 64, mActualSize 48 and rowIndex 2, pX is 128 + 8 = 136.
			int pX = textureDefine.rowIndex * textureWidth + (textureWidth - realWidth) / 2;
			int pY = textureDefine.columnIndex * textureWidth + (textureWidth - realWidth) / 2;
			// pY, built from columnIndex, is passed as the horizontal texture position and pX,
			// built from rowIndex, as the vertical one; the region is realWidth pixels on each
			// side.
			textureRegion = new TextureRegion(texture, pY, pX, realWidth, realWidth);
			imagePool.textureRegions.put(textureDefine.id, textureRegion);
		}
		return textureRegion;
	}

	/**
	 * Needs TDMapEngine.baseActivity and its engine to exist. Each call builds new Texture objects
	 * and overwrites the pool's region fields.
	 */
	public static void onLoadImage() {
		BaseZoomScrollGameActivity baseActivity = TDMapEngine.baseActivity;
		ImagePool imagePool = getImagePool(baseActivity);
		TextureManager textureManager = baseActivity.getEngine().getTextureManager();
		String imageDir = ApplicationEnvironment.getImageDir();
		// localized text images live in a language subfolder
		String assetsRoot = imageDir;
		// Only a language of "zh", compared ignoring case, moves text images to the subfolder;
		// every other language uses imageDir itself, and non-text images use imageDir in all
		// cases.
		if (DeviceInfo.language.equalsIgnoreCase("zh")) {
			assetsRoot = imageDir + "zh/";
		}

		// Textures given RGB565 store no alpha channel; the rest, including selectMapTexture and
		// the string, life and icon textures, keep the default format.
		Texture buttonsTexture = new Texture(512, 64);
		buttonsTexture.setFormat(Texture.Format.RGB565);
		Texture infoPlateTexture = new Texture(512, 1024);
		infoPlateTexture.setFormat(Texture.Format.RGB565);
		Texture optionBackgroundTexture = new Texture(512, 1024);
		optionBackgroundTexture.setFormat(Texture.Format.RGB565);
		Texture selectMapTexture = new Texture(512, 1024);
		Texture loadingTexture = new Texture(512, 1024);
		loadingTexture.setFormat(Texture.Format.RGB565);
		// Repeating options let this 64 by 64 grid tile across a larger area; it gets no region
		// and is kept on the pool as a bare texture.
		Texture backgroundGridTexture = new Texture(64, 64, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		Texture mapBackgroundTexture = new Texture(512, 1024);
		mapBackgroundTexture.setFormat(Texture.Format.RGB565);
		Texture touchIndicatorsTexture = new Texture(512, 512);
		touchIndicatorsTexture.setFormat(Texture.Format.RGB565);
		Texture bloomsTexture = new Texture(512, 512);
		bloomsTexture.setFormat(Texture.Format.RGB565);
		Texture loadingStringTexture = new Texture(512, 128);
		Texture chooseMapStringTexture = new Texture(256, 64);
		Texture mapListStringTexture = new Texture(256, 64);
		Texture redLifeTexture = new Texture(16, 16);
		Texture greenLifeTexture = new Texture(16, 16);
		Texture purpleLifeTexture = new Texture(16, 16);
		Texture yellowLifeTexture = new Texture(16, 16);
		Texture optionStringTexture = new Texture(256, 64);
		Texture captureTexture = new Texture(128, 128);
		Texture captureSelectedTexture = new Texture(128, 128);
		Texture aboutBackgroundTexture = new Texture(512, 512);
		Texture mainMenuBackgroundTexture = new Texture(512, 1024);
		mainMenuBackgroundTexture.setFormat(Texture.Format.RGB565);
		Texture mainMenuStringTexture = new Texture(256, 128);

		// createFromAsset places each image at 0,0 of its own texture and returns a region the
		// size of that image.
		imagePool.captureRegion = TextureRegionFactory.createFromAsset(captureTexture, baseActivity,
				imageDir + "capture.png", 0, 0);
		imagePool.captureSelectedRegion = TextureRegionFactory.createFromAsset(captureSelectedTexture, baseActivity,
				imageDir + "capture_selected.png", 0, 0);
		imagePool.redLifeRegion = TextureRegionFactory.createFromAsset(redLifeTexture, baseActivity, imageDir
				+ "redLife.png", 0, 0);
		imagePool.greenLifeRegion = TextureRegionFactory.createFromAsset(greenLifeTexture, baseActivity, imageDir
				+ "greenLife.png", 0, 0);
		imagePool.purpleLifeRegion = TextureRegionFactory.createFromAsset(purpleLifeTexture, baseActivity, imageDir
				+ "purpleLife.png", 0, 0);
		imagePool.yellowLifeRegion = TextureRegionFactory.createFromAsset(yellowLifeTexture, baseActivity, imageDir
				+ "yellowLife.png", 0, 0);
		imagePool.optionStringRegion = TextureRegionFactory.createFromAsset(optionStringTexture, baseActivity,
				assetsRoot + "option_string.png", 0, 0);
		imagePool.mapBackGroundTextureRegion = TextureRegionFactory.createFromAsset(mapBackgroundTexture, baseActivity,
				imageDir + "map-background.png", 0, 0);
		imagePool.loadingTextureRegion = TextureRegionFactory.createFromAsset(loadingTexture, baseActivity, imageDir
				+ "loading.jpg", 0, 0);
		imagePool.selectMapRegion = TextureRegionFactory.createFromAsset(selectMapTexture, baseActivity, imageDir
				+ "select_map_background.png", 0, 0);
		imagePool.infoPlateRegion = TextureRegionFactory.createFromAsset(infoPlateTexture, baseActivity, imageDir
				+ "map_info_background.png", 0, 0);
		// buttons.png holds a row of 48-pixel buttons on a 64-pixel stride with an 8-pixel margin;
		// the region loaded with the whole sheet is narrowed to the first cell at (8,8).
		imagePool.upgradeRegion = TextureRegionFactory.createFromAsset(buttonsTexture, baseActivity, imageDir
				+ "buttons.png", 0, 0);
		imagePool.upgradeRegion.setTexturePosition(8, 8);
		imagePool.upgradeRegion.setHeight(48);
		imagePool.upgradeRegion.setWidth(48);
		// Later cells sit at x = 8 + 64 × n, giving 72, 136, 200 and 264 for n = 1 to 4.
		imagePool.sellRegion = new TextureRegion(buttonsTexture, 72, 8, 48, 48);
		imagePool.customizeButtonRegion = new TextureRegion(buttonsTexture, 136, 8, 48, 48);
		imagePool.customizeButtonBackgroudRegion = new TextureRegion(buttonsTexture, 200, 8, 48, 48);
		imagePool.fixDirectionRegion = new TextureRegion(buttonsTexture, 264, 8, 48, 48);
		// The 512 by 512 indicator sheet is split into four 256-pixel quadrants; the loaded region
		// is shrunk to the top-left one and the others are cut by hand.
		imagePool.cantPutTowerTextureRegion = TextureRegionFactory.createFromAsset(touchIndicatorsTexture,
				baseActivity, imageDir + "TouchIndicators.png", 0, 0);
		imagePool.cantPutTowerTextureRegion.setHeight(256);
		imagePool.cantPutTowerTextureRegion.setWidth(256);
		// The remaining quadrants are top-right (256,0), bottom-left (0,256) and bottom-right
		// (256,256).
		imagePool.canPutTowerTextureRegion = new TextureRegion(touchIndicatorsTexture, 256, 0, 256, 256);
		imagePool.noEnoughMoneyBuyTowerTextureRegion = new TextureRegion(touchIndicatorsTexture, 0, 256, 256, 256);
		imagePool.towerRangeTextureRegion = new TextureRegion(touchIndicatorsTexture, 256, 256, 256, 256);
		// The texture itself is kept on the pool as well as its four regions.
		imagePool.bloomsTexture = bloomsTexture;
		imagePool.bloomTextureRegion = TextureRegionFactory.createFromAsset(bloomsTexture, baseActivity, imageDir
				+ "specialEffect.png", 0, 0);
		// Same quadrant layout as the indicator sheet: bloom top-left, ring top-right, large star
		// bottom-left, small star bottom-right.
		imagePool.bloomTextureRegion.setTexturePosition(0, 0);
		imagePool.bloomTextureRegion.setHeight(256);
		imagePool.bloomTextureRegion.setWidth(256);
		imagePool.smallStarBloomTextureRegion = new TextureRegion(bloomsTexture, 256, 256, 256, 256);
		imagePool.largeStarBloomTextureRegion = new TextureRegion(bloomsTexture, 0, 256, 256, 256);
		imagePool.ringTextureRegion = new TextureRegion(bloomsTexture, 256, 0, 256, 256);
		// Added straight to the texture without a region; callers read it through
		// imagePool.backgroundGridTexture.
		backgroundGridTexture.addTextureSource(new AssetTextureSource(baseActivity, imageDir + "shockGrid.png"), 0,
				0);
		imagePool.backgroundGridTexture = backgroundGridTexture;
		Texture particleTexture = new Texture(16, 16);
		imagePool.particleTexture = particleTexture;
		imagePool.particleTextureRegion = TextureRegionFactory.createFromAsset(particleTexture, baseActivity,
				imageDir + "rocketBloom.png", 0, 0);
		imagePool.aboutBackgroundTextureRegion = TextureRegionFactory.createFromAsset(aboutBackgroundTexture,
				baseActivity, assetsRoot + "about_background.png", 0, 0);
		imagePool.mainMenuBackgroundTextureRegion = TextureRegionFactory.createFromAsset(mainMenuBackgroundTexture,
				baseActivity, imageDir + "main_menu_background.png", 0, 0);
		imagePool.mainMenuString = TextureRegionFactory.createFromAsset(mainMenuStringTexture, baseActivity,
				assetsRoot + "main_menu_string.png", 0, 0);
		imagePool.optionBackGroundTextureRegion = TextureRegionFactory.createFromAsset(optionBackgroundTexture,
				baseActivity, imageDir + "option_background.png", 0, 0);
		imagePool.loadingStringRegion = TextureRegionFactory.createFromAsset(loadingStringTexture, baseActivity,
				assetsRoot + "loading_string.png", 0, 0);
		imagePool.chooseMapStringRegion = TextureRegionFactory.createFromAsset(chooseMapStringTexture, baseActivity,
				assetsRoot + "choosemap_string.png", 0, 0);
		imagePool.mapListStringRegion = TextureRegionFactory.createFromAsset(mapListStringTexture, baseActivity,
				assetsRoot + "mapList_string.png", 0, 0);
		Texture repListStringTexture = new Texture(256, 64);
		imagePool.repListStringRegion = TextureRegionFactory.createFromAsset(repListStringTexture, baseActivity,
				assetsRoot + "replist_string.png", 0, 0);
		Texture leaderNormalTexture = new Texture(128, 128);
		imagePool.leaderNormalRegion = TextureRegionFactory.createFromAsset(leaderNormalTexture, baseActivity,
				imageDir + "leader_normal.png", 0, 0);
		Texture leaderExtremeTexture = new Texture(128, 128);
		imagePool.leaderExtremeRegion = TextureRegionFactory.createFromAsset(leaderExtremeTexture, baseActivity,
				imageDir + "leader_extreme.png", 0, 0);
		Texture leaderEndlessTexture = new Texture(128, 128);
		imagePool.leaderEndlessRegion = TextureRegionFactory.createFromAsset(leaderEndlessTexture, baseActivity,
				imageDir + "leader_endless.png", 0, 0);
		Texture facebookTexture = new Texture(256, 64);
		imagePool.facebookTextureRegion = TextureRegionFactory.createFromAsset(facebookTexture, baseActivity,
				imageDir + "facebook.jpg", 0, 0);
		Texture shareTexture = new Texture(128, 128);
		imagePool.shareRegion = TextureRegionFactory.createFromAsset(shareTexture, baseActivity, imageDir
				+ "share.png", 0, 0);
		Texture shareSelectedTexture = new Texture(128, 128);
		imagePool.shareSelectedRegion = TextureRegionFactory.createFromAsset(shareSelectedTexture, baseActivity,
				imageDir + "share_selected.png", 0, 0);

		// Every texture built above, including the particle, grid and single-image ones, is handed
		// to the TextureManager here; a texture left out would hold regions but never be loaded by
		// it.
		textureManager.loadTexture(shareSelectedTexture);
		textureManager.loadTexture(leaderExtremeTexture);
		textureManager.loadTexture(leaderEndlessTexture);
		textureManager.loadTexture(shareTexture);
		textureManager.loadTexture(facebookTexture);
		textureManager.loadTexture(leaderNormalTexture);
		textureManager.loadTexture(repListStringTexture);
		textureManager.loadTexture(optionStringTexture);
		textureManager.loadTexture(mainMenuStringTexture);
		textureManager.loadTexture(mapListStringTexture);
		textureManager.loadTexture(chooseMapStringTexture);
		textureManager.loadTexture(loadingStringTexture);
		textureManager.loadTexture(optionBackgroundTexture);
		textureManager.loadTexture(mainMenuBackgroundTexture);
		textureManager.loadTexture(aboutBackgroundTexture);
		textureManager.loadTexture(captureTexture);
		textureManager.loadTexture(captureSelectedTexture);
		textureManager.loadTexture(redLifeTexture);
		textureManager.loadTexture(greenLifeTexture);
		textureManager.loadTexture(purpleLifeTexture);
		textureManager.loadTexture(yellowLifeTexture);
		textureManager.loadTexture(mapBackgroundTexture);
		textureManager.loadTexture(loadingTexture);
		textureManager.loadTexture(selectMapTexture);
		textureManager.loadTexture(infoPlateTexture);
		textureManager.loadTexture(buttonsTexture);
		textureManager.loadTexture(touchIndicatorsTexture);
		textureManager.loadTexture(bloomsTexture);
		textureManager.loadTexture(backgroundGridTexture);
		textureManager.loadTexture(particleTexture);
	}

	/**
	 * Scans ApplicationEnvironment.getMapImageDir() once per pool. Names must look like
	 * prefix_cell.ext or prefix_cell_actual.ext with integer parts: "name_64_48.png" stores sheet
	 * "name" with mSize 64 and mActualSize 48, while "name_64.png" gives 64 for both. A name
	 * without an underscore and number throws outside the IOException catch.
	 */
	public static void onLoadMapImage() {
		BaseZoomScrollGameActivity baseActivity = TDMapEngine.baseActivity;
		ImagePool imagePool = getImagePool(baseActivity);
		if (!imagePool.isInitImage) {
			try {
				TextureManager textureManager = baseActivity.getEngine().getTextureManager();
				HashMap<String, ImageTexture> textures = imagePool.textures;
				String mapImageDir = ApplicationEnvironment.getMapImageDir();
				String[] fileNames = baseActivity.getResources().getAssets().list(mapImageDir);
				// An empty or null listing still marks the pool as initialized.
				if (fileNames != null && fileNames.length > 0) {
					for (String fileNameWithExtendedName : fileNames) {
						// Only the text before the first dot is parsed, so a dot inside the prefix
						// cuts the name short.
						String fileName = fileNameWithExtendedName.split("\\.")[0];
						String[] splits = fileName.split("_");
						ITextureSource textureSource = new AssetTextureSource(baseActivity, mapImageDir + "/"
								+ fileNameWithExtendedName);
						int width = textureSource.getWidth();
						int height = textureSource.getHeight();
						// Edges are rounded up by getTextureLength; the image sits at 0,0 and the
						// rest of the texture stays unused.
						int textureWidth = getTextureLength(width);
						int textureHeight = getTextureLength(height);
						ImageTexture texture = new ImageTexture(textureWidth, textureHeight);
						// Files with prefix gridAboveEnemy or bridge keep the default format;
						// every other sheet is converted to RGB565, which has no alpha channel.
						if (!splits[0].equals("gridAboveEnemy") && !splits[0].equals("bridge")) {
							texture.setFormat(Texture.Format.RGB565);
						}
						texture.addTextureSource(textureSource, 0, 0);

						textureManager.loadTexture(texture);
						// A later file with the same prefix replaces the earlier map entry, though
						// the earlier texture was already passed to loadTexture.
						textures.put(splits[0], texture);
						int textureGridWidth = Integer.valueOf(splits[1]);
						int textureGridHeight = (splits.length == 3) ? Integer.valueOf(splits[2]) : textureGridWidth;
						texture.setSizeForEachContent(textureGridWidth, textureGridHeight);
					}
				}
				imagePool.isInitImage = true;
			} catch (IOException e) {
				Log.e("avi", "can't read map image!", e);
			}
		}
	}

	/**
	 * Instance method that still takes the activity from TDMapEngine.baseActivity. Each path is
	 * loaded once per pool and later calls return the cached region. The texture is rounded up by
	 * getTextureLength while the region keeps the image's own size: a 100 by 30 image gets a 128
	 * by 32 texture and a 100 by 30 region.
	 */
	public TextureRegion loadTempImage(String assetsPath) {
		BaseZoomScrollGameActivity baseActivity = TDMapEngine.baseActivity;
		Engine engine = baseActivity.getEngine();
		TextureRegion iconTextureRegion = tempTextureRegion.get(assetsPath);
		if (iconTextureRegion == null) {
			TextureManager textureManager = engine.getTextureManager();
			ITextureSource textureSource = new AssetTextureSource(baseActivity, assetsPath);
			int width = textureSource.getWidth();
			int height = textureSource.getHeight();
			int textureWidth = getTextureLength(width);
			int textureHeight = getTextureLength(height);
			Texture texture = new Texture(textureWidth, textureHeight);
			tempTexture.put(assetsPath, texture);
			texture.addTextureSource(textureSource, 0, 0);
			textureManager.loadTexture(texture);
			iconTextureRegion = new TextureRegion(texture, 0, 0, width, height);
			tempTextureRegion.put(assetsPath, iconTextureRegion);
		}
		return iconTextureRegion;
	}
}
