// Stand-in for com.amazon.android.Kiwi, the store's licence check: it always refuses.
package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * The licence can never be verified here: onCreate has the activity show LICENSE_DIALOG_ID, a
 * dialog that can't be cancelled and whose one button finishes the activity.
 */
public final class Kiwi {
    public static final int LICENSE_DIALOG_ID = 0x4B495749;

    public static void onCreate(Activity activity, boolean checkLicense) {
        activity.showDialog(LICENSE_DIALOG_ID);
    }

    public static Dialog onCreateDialog(final Activity activity, int id) {
        if (id != LICENSE_DIALOG_ID) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("The licence could not be verified.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create();
    }

    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
