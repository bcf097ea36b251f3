/*
 * Initializes the OpenFeint game-network library once, when the Android process starts, by passing
 * app credentials, a cloud-storage option map and a delegate. Most delegate callbacks only forward
 * to the library's defaults. The approval-flow callback also clears a static status flag in
 * OpenfeintStatusUtil that other code can read.
 */
package mobi.garrelio.avi;

import android.app.Application;
import android.content.Context;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.User;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.ui.andengine.util.OpenfeintStatusUtil;

public class ZDefenseApplication  extends Application{
	@Override
    public void onCreate() {
        super.onCreate();
        // Extra settings go in a string-keyed map alongside the credentials.
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
        // Runs after super.onCreate, so the Application context is ready before the library
        // receives it.
        OpenFeint.initialize(this, new OpenFeintSettings("ZDefense",
        								"YOUR_PRODUCT_KEY",
        								"YOUR_PRODUCT_SECRET",
        								"YOUR_APP_ID", options), new OpenFeintDelegate() {
        	@Override
        	public void onDashboardAppear(){
        		super.onDashboardAppear();
        	}
        	@Override
        	public void onDashboardDisappear(){
        	    super.onDashboardDisappear();
        	}
        	@Override
        	public boolean showCustomApprovalFlow(Context context){
        	    super.showCustomApprovalFlow(context);
        	    // Marks OpenFeint as inactive through a static field shared across the whole
        	    // process.
        	    OpenfeintStatusUtil.openfeintStatus = false;
        	    // Returns true in place of the superclass's result, which is discarded, so the
        	    // approval flow is reported as handled here.
        	    return true;
        	}
            @Override
            public void userLoggedIn(CurrentUser user) {
                super.userLoggedIn(user);
            }
            @Override
            public void userLoggedOut(User user) {
                super.userLoggedOut(user);
            }
        });
    }
}
