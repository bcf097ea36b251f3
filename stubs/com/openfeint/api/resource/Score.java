// Stand-in for com.openfeint.api.resource.Score: with no user signed in and no server, every submit fails.
package com.openfeint.api.resource;

import android.util.Log;

public class Score {
    public final long score;
    public final String displayText;

    public interface SubmitToCB {
        void onSuccess(boolean newHighScore);

        void onFailure(String exceptionMessage);

        void onBlobUploadSuccess();

        void onBlobUploadFailure(String exceptionMessage);
    }

    public Score(long score, String displayText) {
        this.score = score;
        this.displayText = displayText;
    }

    /**
     * Sends nothing and calls onFailure at once on the caller's thread, unlike the real submit.
     */
    public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
        Log.d("Score", "not sent to " + leaderboard.resourceID + ": " + score + " (" + displayText + ")");
        cb.onFailure("No user is signed in.");
    }
}
