/*
 * Checks that DeviceInfo reads the screen and locale from a started Activity and derives a camera
 * rectangle from them. With a 480 x 640 screen in Chinese, the camera must be the widest 3:5
 * rectangle that fits the screen, and language and isEn must follow the locale.
 */
package mobi.garrelio.avi.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Before
    public void forgetEarlierScreen() {
        // Resets the static fields before each test so that the values asserted below can only
        // come from initDeviceInfo.
        DeviceInfo.screenWidth = 0;
        DeviceInfo.language = "en";
    }

    @Test
    @Config(qualifiers = "zh-w480dp-h640dp-land-mdpi", application = android.app.Application.class)
    public void cameraIsTheLargestThreeByFiveRectangleOfThePortraitScreen() {
        DeviceInfo.initDeviceInfo(Robolectric.setupActivity(Activity.class));

        assertEquals(480, DeviceInfo.screenWidth);
        assertEquals(640, DeviceInfo.screenHeight);
        // The camera is 640 high and 640 * 3 / 5 = 384 wide, which fits inside the 480 screen
        // width.
        assertEquals(384, DeviceInfo.cameraWidth);
        assertEquals(640, DeviceInfo.cameraHeight);
        // The ratio is 384 / 480 = 0.8.
        assertEquals(0.8f, DeviceInfo.widthCameraRatio, 1e-6);
        assertEquals("zh", DeviceInfo.language);
        assertFalse(DeviceInfo.isEn);
    }
}
