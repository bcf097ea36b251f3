/*
 * Keeps one boolean flag in two places, the static field status and the "openfeint-status" key in
 * the engine activity's private preferences. initOpenfeintStatus copies the stored value into
 * status, and setOpenfeintStatus writes both, so TDGameEngine.activity must be set before either
 * is called.
 */
package mobi.garrelio.avi.ui.andengine.util;

import android.app.Activity;
import android.content.SharedPreferences;

import mobi.garrelio.avi.engine.TDGameEngine;

public class OpenfeintStatusUtil {
	public static Boolean openfeintStatus;
	public static boolean status=false;


	public static void initOpenfeintStatus(){
		status=TDGameEngine.activity.getPreferences(Activity.MODE_PRIVATE)
								.getBoolean("openfeint-status", false);
	}
	public static void setOpenfeintStatus(boolean status){
		SharedPreferences pref=TDGameEngine.activity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("openfeint-status", status);
		// commit writes the preference synchronously before the cached field changes, so a later
		// initOpenfeintStatus reads back the same value.
		editor.commit();
		OpenfeintStatusUtil.status=status;
	}
}
