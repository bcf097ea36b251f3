package mobi.garrelio.avi.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

/**
 * The service C2DMBroadcastReceiver hands the push service's broadcasts to. Registration results
 * go to onRegistered, onUnregistered or onError; messages go to onMessage. It runs each on its
 * own worker thread, one at a time.
 */
public abstract class C2DMBaseReceiver extends IntentService {
    private static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

    public C2DMBaseReceiver(String senderId) {
        super(senderId);
    }

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    /** Returns whether the new id should be kept. */
    public abstract boolean onRegistered(Context context, String registrationId) throws IOException;

    public abstract boolean onUnregistered(Context context);

    /** Hands a broadcast from the push service to C2DMReceiver. */
    public static void runIntentInService(Context context, Intent intent) {
        context.startService(new Intent(intent).setClass(context, C2DMReceiver.class));
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
            handleRegistration(intent);
        } else if (C2DM_INTENT.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }

    private void handleRegistration(Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        if (intent.getStringExtra("unregistered") != null) {
            // onUnregistered still reads the id it drops.
            onUnregistered(this);
            C2DMessaging.setRegistrationId(this, "");
        } else if (error != null) {
            Log.e("C2DM", "registration error: " + error);
            onError(this, error);
        } else if (registrationId != null) {
            try {
                // onRegistered reads the old id, so the new one is stored only afterwards.
                if (onRegistered(this, registrationId)) {
                    C2DMessaging.setRegistrationId(this, registrationId);
                }
            } catch (IOException e) {
                Log.e("C2DM", "onRegistered failed", e);
            }
        }
    }
}
