// Stand-in for com.openfeint.api.resource.Leaderboard: a leaderboard id.
package com.openfeint.api.resource;

public class Leaderboard {
    public final String resourceID;

    public Leaderboard(String resourceID) {
        this.resourceID = resourceID;
    }
}
