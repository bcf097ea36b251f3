/*
 * Stores a boolean in the activity's private preferences that records whether restoring
 * transactions has completed. restoreDatabase reads it and requests a restore only while it is
 * false, and modifyDBInitializedStatus writes it. Both need TDGameEngine.activity to be set.
 */
package mobi.garrelio.avi.billing.util;

import android.content.Context;
import android.content.SharedPreferences;

import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.TDGameEngine;

public class BillingUtil {
	private static final String DB_INITIALIZED = "db_initialized";
	/**
	 * modify the status which decide whether to request restoreTransaction or not
	 */
	public static void modifyDBInitializedStatus(boolean status){
    	SharedPreferences prefs = TDGameEngine.activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(DB_INITIALIZED, status);
		// commit writes the value synchronously before returning.
		edit.commit();
    }

	public static void restoreDatabase() {
		SharedPreferences prefs = TDGameEngine.activity.getPreferences(Context.MODE_PRIVATE);
		// With no stored key the default false applies, so a first run always requests a restore.
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized){
			ApplicationEngine.mBillingService.restoreTransactions();
		}
		
	}
    
}
