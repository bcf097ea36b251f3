/*
 * Bitmap helpers over the app's assets: compositeImages blends two bitmaps, getImageFromAssetPath
 * decodes a whole asset image, and getImageFromTextureDefineId cuts one square tile out of a map
 * sheet in the map image directory, using getImageFromAssetPath to load the sheet.
 */
package mobi.garrelio.avi.ui.andengine.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.IOException;
import java.io.InputStream;

import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.util.Log;

/**
 * All resource process
 * 
 */
public class ResourceUtil {
	/**
	 * Draws the second bitmap over the first one using LIGHTEN blending.
	 * 
	 * @param foreground
	 * @param background
	 * @return Bitmap
	 */
	public static Bitmap compositeImages(Bitmap foreground, Bitmap background) {
		// The output takes the foreground's size and config, so any part of the background beyond
		// those bounds is clipped.
		Bitmap bmOverlay = Bitmap.createBitmap(foreground.getWidth(),
				foreground.getHeight(), foreground.getConfig());
		Paint paint = new Paint();
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(foreground, 0, 0, paint);
		// LIGHTEN keeps the lighter of the two colours at each pixel where the background overlaps
		// the foreground.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		canvas.drawBitmap(background, 0, 0, paint);
		return bmOverlay;
	}

	public static Bitmap getImageFromAssetPath(String filePath,
			AssetManager assets) throws IOException {
		InputStream in = assets.open(filePath);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}

	public static Bitmap getImageFromTextureDefineId(String textureId,
			AssetManager assets) {
		// The id must be prefix_row_col, as in a_2_3 for row 2, column 3; a non-numeric row or
		// column throws NumberFormatException.
		String parts[] = textureId.split("_");
		String prefix = parts[0];
		int row = Integer.valueOf(parts[1]);
		int col = Integer.valueOf(parts[2]);
		String mapImageDir = ApplicationEnvironment.getMapImageDir();
		String filename = "";

		String[] files = null;
		try {
			files = assets.list(mapImageDir);
		} catch (IOException e) {
			Log.e("IO Error", "mapImageDir:"+mapImageDir, e);
		}

		if (files != null) {
			for (String string : files) {
				// Takes the first listed file whose name contains the prefix anywhere. If none
				// does, filename stays empty and the split on the next lines throws
				// ArrayIndexOutOfBoundsException.
				if (string.indexOf(prefix) >= 0) {
					filename = string;
					break;
				}
			}

			// The sheet name is name_blockSize or name_blockSize_mapBlock plus an extension;
			// mapBlock defaults to blockSize.
			String tmp = filename.split("\\.")[0];
			tmp = tmp.split("_")[1];
			int blockSize = Integer.valueOf(tmp);
			tmp = filename.split("\\.")[0];
			String[] blockSizes = tmp.split("_");
			int mapBlock = blockSize;
			if (blockSizes.length == 3) {
				mapBlock = Integer.valueOf(blockSizes[2]);
			}

			// Centres the tile in its grid cell: blockSize 64 and mapBlock 60 give start 2, so row
			// 1 and column 3 crop 60x60 at top 66 and left 194.
			int start = (blockSize - mapBlock) / 2;
			int top = row * blockSize + start;
			int left = col * blockSize + start;
			filename = ApplicationEnvironment.getMapImageDir() + "/" + filename;
			try {
				return Bitmap.createBitmap(getImageFromAssetPath(filename,
						assets), left, top, mapBlock, mapBlock);
			} catch (IOException e) {
				Log.e("IO Error", "", e);
			}
		}
		// Reached when the directory listing or the sheet load fails.
		return null;
	}
}
