/*
 * Activity base that opens a Flurry session before the standard onStart work and ends it before
 * onStop.
 */
package mobi.garrelio.avi;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

public class FlurryActivity extends Activity
{
    @Override
    public void onStart()
    {
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        super.onStart();
    }

    @Override
    public void onStop(){
    	FlurryAgent.onEndSession(this);
    	super.onStop();
    }
}
