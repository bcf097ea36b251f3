// Stand-in for com.flurry.android.FlurryAgent, the analytics agent: it logs and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void setContinueSessionMillis(long millis) {
        Log.d(TAG, "continue session millis: " + millis);
    }

    /**
     * The API key is ignored and no session is reported, unlike the real agent.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end: " + context.getClass().getSimpleName());
    }

    /** params may be null. */
    public static void onEvent(String eventId, Map<String, String> params) {
        Log.d(TAG, "event: " + eventId + " " + params);
    }
}
