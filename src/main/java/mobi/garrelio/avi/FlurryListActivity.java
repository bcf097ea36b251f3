/*
 * ListActivity base that opens a Flurry session before the standard onStart work and ends it
 * before onStop.
 */
package mobi.garrelio.avi;

import android.app.ListActivity;

import com.flurry.android.FlurryAgent;

public class FlurryListActivity extends ListActivity 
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
