/*
 * Checks that every image region the game loads at start is non-empty and lies inside its texture.
 * It first starts the game and expects no AndEngine log entries. It then collects the public
 * texture-region fields of the ImagePool singleton by reflection and checks each one against its
 * own texture. Next it reads the pixel sizes of the map image assets and checks each static
 * TextureDefine's region against its sheet, or expects the fallback region when no sheet matches.
 */
package mobi.garrelio.avi.engine.resource.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.engine.ApplicationEnvironment;
import mobi.garrelio.avi.engine.map.data.TextureDefine;

import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ImagePoolTest {

    @Test
    public void everyImageLoadedAtStartIsThereAndFitsItsTexture() throws Exception {
        GameHost host = GameHost.start();
        // The engine reports each image it can't open.
        assertEquals("[]", ShadowLog.getLogsForTag("AndEngine").toString());

        ImagePool pool = ImagePool.getImagePool();
        // Only public fields are seen by getFields, so private regions go unchecked.
        for (Field field : ImagePool.class.getFields()) {
            if (BaseTextureRegion.class.isAssignableFrom(field.getType())) {
                BaseTextureRegion region = (BaseTextureRegion) field.get(pool);
                assertInside(field.getName(), region, region.getTexture().getWidth(), region.getTexture().getHeight());
            }
        }

        // Each sheet cell a TextureDefine names lies inside the sheet image it is cut from.
        AssetManager assets = host.activity().getAssets();
        String dir = ApplicationEnvironment.getMapImageDir();
        Map<String, BitmapFactory.Options> sheets = new HashMap<String, BitmapFactory.Options>();
        for (String name : assets.list(dir)) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight, and no
            // pixels are allocated.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = assets.open(dir + "/" + name)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // Sheets are keyed by the file name up to its first underscore, so "tower_a.png" is
            // filed under "tower". A later file with the same prefix replaces the earlier one.
            sheets.put(name.split("_")[0], bounds);
        }
        for (Field field : TextureDefine.class.getFields()) {
            if (field.getType() == TextureDefine.class) {
                TextureDefine texture = (TextureDefine) field.get(null);
                BaseTextureRegion region = ImagePool.getTextureRegion(texture);
                BitmapFactory.Options sheet = sheets.get(texture.assetPath);
                if (sheet != null) {
                    assertInside(field.getName(), region, sheet.outWidth, sheet.outHeight);
                } else {
                    // A TextureDefine whose assetPath matches no sheet must resolve to the pool's
                    // fixDirectionRegion.
                    assertEquals(field.getName(), pool.fixDirectionRegion, region);
                }
            }
        }
    }

    /**
     * A region passes when it has a positive size and its right and bottom edges stay within the
     * bounds. For example, x 96 with width 32 fits a width of 128, because 128 <= 128.
     */
    private static void assertInside(String name, BaseTextureRegion region, int width, int height) {
        assertTrue(name, region.getWidth() > 0 && region.getHeight() > 0
                && region.getTexturePositionX() + region.getWidth() <= width
                && region.getTexturePositionY() + region.getHeight() <= height);
    }
}
