/*
 * Decides whether easy mode may be offered on a map, from a per-map history of waves reached that
 * recordGameResult appends to.
 */
package mobi.garrelio.avi.engine.util;

import java.util.ArrayList;
import java.util.HashMap;

public class EasyModeUtil {
	public static HashMap<String, ArrayList<Integer>> gameRecords = new HashMap<String, ArrayList<Integer>>();

	public static int checkIsAllowEntryEasyModeFailTime = 5;
	public static int allowEntryEasyModeFailTime = 10;
	public static int minImproveTime = 3;

	public static boolean isAllowEasyMode(String mapUUID) {
		// Only maps whose getMapRecord is 0 or less qualify, and only after at least 5 recorded
		// games; a full window of 10 allows it outright.
		boolean isNoRecordHistory = UserGameResultUtil.getMapRecord(mapUUID, false) <= 0;
		if (isNoRecordHistory) {
			ArrayList<Integer> gameRecord = gameRecords.get(mapUUID);

			if (gameRecord != null) {
				int recordSize = gameRecord.size();
				if (recordSize >= checkIsAllowEntryEasyModeFailTime) {
					if (recordSize >= allowEntryEasyModeFailTime) {
						return true;
					} else {
						// Count how often the result improved on the best so far
						int improveTime = 0;

						// Improvements are counted against the running best from the first game:
						// [3,5,4,6,7] gives 3 and is allowed, [1,2,3,4,5] gives 4 and is refused.
						int lastRecord = gameRecord.get(0);
						for (int i = 0; i < recordSize; i++) {
							Integer record = gameRecord.get(i);
							if (record > lastRecord) {
								improveTime++;
								lastRecord = record;
							}
						}

						if (improveTime <= minImproveTime) {
							return true;
						} else {
							return false;
						}
					}
				}
			}

		}

		return false;
	}

	public static void recordGameResult(String mapUUID, int waves) {
		ArrayList<Integer> gameRecord = gameRecords.get(mapUUID);
		if (gameRecord == null) {
			gameRecord = new ArrayList<Integer>();
			gameRecords.put(mapUUID, gameRecord);
		}
		gameRecord.add(waves);
		// Drops the oldest game so at most allowEntryEasyModeFailTime games are kept.
		if (gameRecord.size() > allowEntryEasyModeFailTime) {
			gameRecord.remove(0);
		}
	}
}
