// Stand-in for com.openfeint.api.ui.Dashboard: opens nothing, logs and keeps which leaderboard was asked for.
package com.openfeint.api.ui;

import android.util.Log;

public final class Dashboard {
    /** What openLeaderboards() keeps in openedLeaderboard. */
    public static final String ALL_LEADERBOARDS = "all";
    /** The leaderboard id last asked for, ALL_LEADERBOARDS, or null while none was. */
    public static String openedLeaderboard;

    public static void openLeaderboards() {
        Log.d("Dashboard", "open leaderboards");
        openedLeaderboard = ALL_LEADERBOARDS;
    }

    public static void openLeaderboard(String leaderboardId) {
        Log.d("Dashboard", "open leaderboard " + leaderboardId);
        openedLeaderboard = leaderboardId;
    }
}
