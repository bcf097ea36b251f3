// Stand-in for com.openfeint.api.OpenFeint, the sign-in and leaderboard service: no server, no user.
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

public final class OpenFeint {
    public static OpenFeintSettings settings;
    public static OpenFeintDelegate delegate;
    public static boolean approved;

    public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
        OpenFeint.settings = settings;
        OpenFeint.delegate = delegate;
    }

    public static void userApprovedFeint() {
        Log.d("OpenFeint", "user approved");
        approved = true;
    }
}
