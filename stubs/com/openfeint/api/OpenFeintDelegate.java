// Stand-in for com.openfeint.api.OpenFeintDelegate: the application's callbacks; none is called here.
package com.openfeint.api;

import android.content.Context;

import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.User;

public class OpenFeintDelegate {
    public void onDashboardAppear() {
    }

    public void onDashboardDisappear() {
    }

    public boolean showCustomApprovalFlow(Context context) {
        return false;
    }

    public void userLoggedIn(CurrentUser user) {
    }

    public void userLoggedOut(User user) {
    }
}
