package mobi.garrelio.avi.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import mobi.garrelio.avi.engine.ApplicationEnvironment;

/**
 * Registration with the push service, through the platform's C2DM intents. The service answers
 * with a REGISTRATION broadcast, which C2DMBaseReceiver hands to C2DMReceiver.
 */
public class C2DMessaging {
    /** The sender C2DMReceiver is built with. */
    static final String SENDER_ID = "push-sender@mail.example";
    private static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
    private static final String REQUEST_UNREGISTRATION_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
    private static final String GSF_PACKAGE = "com.google.android.gsf";
    private static final String PREFERENCES = "c2dm";
    private static final String REGISTRATION_ID = "registration_id";

    /**
     * Registers when push is on and there is no id yet, and unregisters when push is off and an
     * id is still kept.
     */
    public static void init(Context context) {
        boolean registered = getRegistrationId(context).length() > 0;
        if (ApplicationEnvironment.supportC2dm && !registered) {
            sendRequest(context, new Intent(REQUEST_REGISTRATION_INTENT).putExtra("sender", SENDER_ID));
        } else if (!ApplicationEnvironment.supportC2dm && registered) {
            sendRequest(context, new Intent(REQUEST_UNREGISTRATION_INTENT));
        }
    }

    private static void sendRequest(Context context, Intent request) {
        request.setPackage(GSF_PACKAGE);
        // The pending intent tells the push service which application asks.
        request.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(request);
    }

    /** The id the push service gave, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(REGISTRATION_ID, registrationId);
        editor.commit();
    }
}
