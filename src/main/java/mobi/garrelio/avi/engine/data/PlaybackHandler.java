/*
 * Replays recorded user operations in order and removes each one once its rebuild succeeds. The
 * first record whose rebuild returns false stops the pass and stays, with every later record, for
 * the next call.
 */
package mobi.garrelio.avi.engine.data;

import java.util.Iterator;
import java.util.List;

import mobi.garrelio.avi.engine.data.playback.UserOperationRecord;

/**
 * 回放处理器
 * 
 */
public class PlaybackHandler {
    /**
     * Must be set to a list whose iterator supports remove before playback runs.
     */
    public static List<UserOperationRecord> userOperationRecords;

    public static void playback() {
        Iterator<UserOperationRecord> iterator = userOperationRecords
                .iterator();
        while (iterator.hasNext()) {
            UserOperationRecord userOperationRecord = iterator.next();
            if (!userOperationRecord.rebuild()) {
                break;
            }
            iterator.remove();
        }
    }
}
