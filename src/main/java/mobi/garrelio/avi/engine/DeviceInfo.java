/*
 * Captures the SIM country, the UI language and the screen geometry once, then derives scale
 * factors against a 480x800 portrait base layout. The camera is the largest 3:5 rectangle that
 * fits on the screen, so its size can differ from the screen's. initDeviceInfo is guarded by
 * isInitDeviceInfo, which treats a nonzero screenWidth as done, so later calls change nothing.
 */
package mobi.garrelio.avi.engine;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.Display;

public class DeviceInfo {
    // ===========================================================
    // Fields
    // ===========================================================
    public static String language = "en";

    public static boolean isEn;

    public static float
            widthRatio,
            heightRatio,
            widthCameraRatio,
            heightCameraRatio

    ;

    public static String
            /** cn, us...  */
            country;

    public static int
            /**
             * 预处理参数
             * */
            screenWidth, screenHeight,

            /**
             * 相机宽高,可能跟实际屏宽高不同
             * */
            cameraWidth, cameraHeight

    ;

    // ===========================================================
    // Methods
    // ===========================================================
    public static void initDeviceInfo(final Activity activity) {
        if (!isInitDeviceInfo()) {
            DeviceInfo.country = ((TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();

            String language = activity
                    .getResources()
                    .getConfiguration().locale.getLanguage();

            // Only Chinese replaces the default "en"; every other language leaves language as "en"
            // and sets isEn.
            if ("zh".equals(language)) {
                DeviceInfo.language = language;
                isEn = false;
            } else {
                isEn = true;
            }

            Display display = activity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Swaps the sides so width is always the shorter one, giving portrait values whatever
            // the current orientation.
            if (width > height) {
                width = display.getHeight();
                height = display.getWidth();

            }

            float widthHeightRatio = width / (float) height;
            widthRatio = width / 480f;
            heightRatio = height / 800f;

            int wCameraRatio = 3;
            int hCameraRatio = 5;

            // Fit a 3:5 camera inside the screen
            if (widthHeightRatio < wCameraRatio / (float) hCameraRatio) {
                cameraWidth = width;
                cameraHeight = Math.round(width / (wCameraRatio / (float) hCameraRatio));
            } else {
                cameraHeight = height;
                cameraWidth = Math.round(height * (wCameraRatio / (float) hCameraRatio));
            }

            // Camera scale relative to the 480x800 base, used separately from the raw screen
            // ratios above.
            widthCameraRatio = cameraWidth / 480f;
            heightCameraRatio = cameraHeight / 800f;
            screenWidth = width;
            screenHeight = height;
        }
    }


    public static boolean isInitDeviceInfo() {
        // screenWidth stays 0 until the first initDeviceInfo call completes.
        return screenWidth != 0;
    }
}
