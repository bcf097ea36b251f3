/*
 * Holds app-wide settings and device facts as static fields, which init() fills from package info,
 * the SIM country, saved preferences and the CPU's maximum frequency. Each setter updates its
 * field and writes it straight back to the activity's private preferences with a synchronous
 * commit, so a value set at runtime is what init() reads on the next launch. init() needs
 * TDGameEngine.activity to be set. For the country check it also needs DeviceInfo.initDeviceInfo
 * to have run; otherwise country is null and only the package name decides the full version. The
 * two directory getters build asset paths from theme and size.
 */
package mobi.garrelio.avi.engine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.FileReader;

import org.anddev.andengine.util.StreamUtils;

public class ApplicationEnvironment {

	public static int androidVersion;

	public static int versionCode;

	public static String versionInfo;

	public static boolean superPermission;

	public static String packageName;

	public static boolean supportC2dm;

	public static boolean isFullVersion;

	public static boolean lowFrepCpu;

	public static boolean isDisableSoundForBug = false;

	public static float fixedGameTime = 0.03f;

	public static boolean intenseGraphicsEffect = true;

	public static boolean mainMenuAnimation = true;

	public static int fireworkParticleNum = 150;

	public static int splashingParticleNum = 10;

	public static boolean sound = true;

	public static String theme = "standard";

	public static String size = "medium";

	public static boolean isBillingSupported = false;

	public static String[] supportMapVersion = { "1", "2", "3", "4", "5" };

	public static boolean isShowDefaultModeRecord = true;

	public static int showMapOption = 0;

	public static String getImageDir() {
		// With the defaults this yields "gfx/standard/medium/"; the map directory below has no
		// trailing slash.
		return "gfx/" + theme + "/" + size + "/";
	}

	public static String getMapImageDir() {
		return "gfx/" + theme + "/" + size + "/map";
	}

	public static void init() {
		androidVersion = Build.VERSION.SDK_INT;
		Log.d("ApplicationEnvironment", "androidVersion:" + androidVersion);

		PackageManager pkManager = TDGameEngine.activity.getPackageManager();
		PackageInfo pkInfo;
		try {
			// Flags 0 request only basic package info; a lookup failure is logged and leaves
			// packageName, versionCode and versionInfo at their previous values.
			pkInfo = pkManager.getPackageInfo(TDGameEngine.activity
					.getPackageName(), 0);
			packageName = TDGameEngine.activity.getPackageName();
			versionCode = pkInfo.versionCode;
			versionInfo = pkInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ApplicationEnvironment", "can't get versioncode.", e);
		}

		// 判断是不是激活版
		if (packageName.equals("mobi.garrelio.avi.full")) {
			ApplicationEnvironment.isFullVersion = true;
			superPermission = true;
		} else {
			// Any other package counts as full only when the SIM country code is "cn", compared
			// case-insensitively; a null country leaves both flags unchanged.
			if (DeviceInfo.country != null && DeviceInfo.country.equalsIgnoreCase("cn")) {
				superPermission = true;
				ApplicationEnvironment.isFullVersion = true;
			}
		}

		SharedPreferences preferences = TDGameEngine.activity
				.getPreferences(Activity.MODE_PRIVATE);
		// Saved choices override the field defaults; missing keys fall back to true, or to 0 for
		// the map option.
		ApplicationEnvironment.sound = preferences.getBoolean("sound-config", true);
		ApplicationEnvironment.intenseGraphicsEffect = preferences.getBoolean(
				"graphics-config", true);

		// Going through the setter matches the particle counts to the saved flag and writes the
		// flag back.
		setIntenseGraphicsEffect(ApplicationEnvironment.intenseGraphicsEffect);
		ApplicationEnvironment.mainMenuAnimation = preferences.getBoolean(
				"mainMenuAnimation-config", true);
		// The default is just isFullVersion, so push support starts enabled only for the full
		// version.
		ApplicationEnvironment.supportC2dm = preferences.getBoolean(
				"supportC2dm-config", true && isFullVersion);
		ApplicationEnvironment.isShowDefaultModeRecord = preferences.getBoolean(
				"showDefaultModeRecord-config", true);
		ApplicationEnvironment.showMapOption = preferences.getInt(
				"showMapOption-config", 0);

		// On these two device identifiers sound is forced off whatever was saved. Because setSound
		// then persists false, the user's saved sound choice is overwritten.
		if (Build.DEVICE.equalsIgnoreCase("GT-I9100")
				|| Build.DEVICE.equalsIgnoreCase("GT-I9103")) {
			isDisableSoundForBug = true;
		}
		
		if (isDisableSoundForBug) {
			sound = false;
		}
		setSound(sound);

		try {
			StringBuffer sbuffer = new StringBuffer();
			// Reads the whole file in 100-char chunks until read returns -1, so values longer than
			// one buffer are still assembled.
			FileReader fReader = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			char[] cBuffer = new char[100];
			int n = 0;
			do {
				n = fReader.read(cBuffer);
				if (n > 0) {
					sbuffer.append(cBuffer, 0, n);
				}
			} while (n != -1);
			StreamUtils.close(fReader);
			// Any failure, such as a missing file or non-numeric text, lands in the catch and
			// leaves lowFrepCpu false and the settings untouched.
			long freq = Long.valueOf(sbuffer.toString().trim());
			// cpufreq reports kHz, so this means under 1 GHz. For example, 800000 counts as low
			// and 1200000 does not.
			if (freq < 1000000) {
				// Graphics are lowered only on the first launch on such a device, so a later user
				// choice of intense graphics survives. Menu animation is turned off on every
				// launch.
				if (preferences.getBoolean("is_first_launch", true)) {
					Editor edit = preferences.edit();
					edit.putBoolean("is_first_launch", false);
					edit.commit();

					setIntenseGraphicsEffect(false);
				}

				lowFrepCpu = true;
				setMainMenuAnimation(false);
			}

		} catch (Exception e) {
			Log.e("ApplicationEnvironment", "read cpu freq fail", e);
		}
	}

	public static boolean isSupportMapVersion(String version) {
		boolean isSupport = false;
		// Exact string match against the list, so "6" or null returns false.
		for (String v : supportMapVersion) {
			if (v.equals(version)) {
				isSupport = true;
				break;
			}
		}

		return isSupport;
	}

	public static void setIntenseGraphicsEffect(boolean intenseGraphicsEffect) {
		ApplicationEnvironment.intenseGraphicsEffect = intenseGraphicsEffect;
		// Intense mode uses 150 firework and 10 splashing particles; otherwise both counts are
		// halved to 75 and 5.
		if (intenseGraphicsEffect) {
			fireworkParticleNum = 150;
			splashingParticleNum = 10;
		} else {
			fireworkParticleNum = 75;
			splashingParticleNum = 5;
		}
		Editor editor = TDGameEngine.activity.getPreferences(
				Activity.MODE_PRIVATE).edit();
		editor.putBoolean("graphics-config",
				ApplicationEnvironment.intenseGraphicsEffect);
		editor.commit();
	}

	public static void setMainMenuAnimation(boolean mainMenuAnimation) {
		ApplicationEnvironment.mainMenuAnimation = mainMenuAnimation;
		Editor editor = TDGameEngine.activity.getPreferences(
				Activity.MODE_PRIVATE).edit();
		editor.putBoolean("mainMenuAnimation-config",
				ApplicationEnvironment.mainMenuAnimation);
		editor.commit();
	}

	public static void setShowDefaultModeRecord(boolean isShowDefaultModeRecord) {
		ApplicationEnvironment.isShowDefaultModeRecord = isShowDefaultModeRecord;
		Editor editor = TDGameEngine.activity.getPreferences(
				Activity.MODE_PRIVATE).edit();
		editor.putBoolean("showDefaultModeRecord-config",
				isShowDefaultModeRecord);
		editor.commit();
	}

	public static void setShowMapOption(int showMapOption) {
		ApplicationEnvironment.showMapOption = showMapOption;
		Editor editor = TDGameEngine.activity.getPreferences(
				Activity.MODE_PRIVATE).edit();
		editor.putInt("showMapOption-config", showMapOption);
		editor.commit();
	}

	public static void setSound(boolean sound) {
		ApplicationEnvironment.sound = sound;
		Editor editor = TDGameEngine.activity.getPreferences(
				Activity.MODE_PRIVATE).edit();
		editor.putBoolean("sound-config", ApplicationEnvironment.sound);
		editor.commit();
	}

	public static void setSupportC2dm(boolean supportC2dm) {
		ApplicationEnvironment.supportC2dm = supportC2dm;
		Editor editor = TDGameEngine.activity.getPreferences(
				Activity.MODE_PRIVATE).edit();
		editor.putBoolean("supportC2dm-config",
				ApplicationEnvironment.supportC2dm);
		editor.commit();
	}
}
