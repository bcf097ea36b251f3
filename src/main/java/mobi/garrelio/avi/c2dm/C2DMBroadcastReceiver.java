/*
 * Passes each received broadcast intent on to the service through
 * C2DMBaseReceiver.runIntentInService and then reports an OK result.
 */
package mobi.garrelio.avi.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class C2DMBroadcastReceiver  extends BroadcastReceiver {
	  @Override
	  public final void onReceive(Context context, Intent intent) {
		  C2DMBaseReceiver.runIntentInService(context, intent);
		  Log.d( "C2DM","receive message" );
		  // The result code only has effect when the broadcast was sent as an ordered broadcast.
		  setResult(Activity.RESULT_OK, null /*data*/, null /*extra*/);
	  }
}
