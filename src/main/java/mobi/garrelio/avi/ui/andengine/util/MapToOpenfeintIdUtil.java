/*
 * Resolves the leaderboard id for a map and game mode from keys of the form mapId_mode. A built-in
 * table filled in the static initializer is tried first, then the Properties that
 * readMapIdToLeaderboardsIdFromSd reads from a file on external storage.
 * startUpdateMapIdToLeaderboardsIdInfo downloads that file over HTTP and saves it; its contents
 * reach lookups only after the read method runs again, so the download should come before the
 * read.
 */
package mobi.garrelio.avi.ui.andengine.util;

import android.os.Environment;
import android.util.Log;

import java.util.HashMap;
import java.util.Properties;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.update.map.UpdateMapUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class MapToOpenfeintIdUtil {
	/**
	 * Public and mutable; entries added at run time take priority over the downloaded table in
	 * getLeaderboardIdByMapId.
	 */
	public static HashMap<String, String> mapIdToLeaderBoardsId = new HashMap<String, String>();
	static{
		// mapid_mode -- openFeintId
		mapIdToLeaderBoardsId.put("1_2","809906");
		mapIdToLeaderBoardsId.put("1_4","816046");
		mapIdToLeaderBoardsId.put("2_2","816056");
		mapIdToLeaderBoardsId.put("2_4","816066");
		mapIdToLeaderBoardsId.put("3_2","816076");
		mapIdToLeaderBoardsId.put("3_4","816086");
		mapIdToLeaderBoardsId.put("4_2","816096");
		mapIdToLeaderBoardsId.put("4_4","816106");
		// Maps 1, 2, 3, 4 and 14 have entries for modes 2 and 4 only, while the others also list
		// mode 6, so a mode 6 lookup for those five maps falls through to the downloaded table.
		mapIdToLeaderBoardsId.put("14_2","816116");
		mapIdToLeaderBoardsId.put("14_4","816126");
		mapIdToLeaderBoardsId.put("6_2","816136");
		mapIdToLeaderBoardsId.put("6_4","816146");
		mapIdToLeaderBoardsId.put("6_6","896827");
		mapIdToLeaderBoardsId.put("112_2","816156");
		mapIdToLeaderBoardsId.put("112_4","816166");
		mapIdToLeaderBoardsId.put("112_6","896927");
		mapIdToLeaderBoardsId.put("7_2","816176");
		mapIdToLeaderBoardsId.put("7_4","816186");
		mapIdToLeaderBoardsId.put("7_6","896837");
		mapIdToLeaderBoardsId.put("8_2","816196");
		mapIdToLeaderBoardsId.put("8_4","816206");
		mapIdToLeaderBoardsId.put("8_6","896847");
		mapIdToLeaderBoardsId.put("9_2","816216");
		mapIdToLeaderBoardsId.put("9_4","816226");
		mapIdToLeaderBoardsId.put("9_6","896857");
		mapIdToLeaderBoardsId.put("13_2","816236");
		mapIdToLeaderBoardsId.put("13_4","816246");
		mapIdToLeaderBoardsId.put("13_6","896877");
		mapIdToLeaderBoardsId.put("17_2","816256");
		mapIdToLeaderBoardsId.put("17_4","816266");
		mapIdToLeaderBoardsId.put("17_6","896887");
		mapIdToLeaderBoardsId.put("100_2","816276");
		mapIdToLeaderBoardsId.put("100_4","816286");
		mapIdToLeaderBoardsId.put("100_6","896897");
		mapIdToLeaderBoardsId.put("12_2","816296");
		mapIdToLeaderBoardsId.put("12_4","816306");
		mapIdToLeaderBoardsId.put("12_6","896907");
		mapIdToLeaderBoardsId.put("111_2","816316");
		mapIdToLeaderBoardsId.put("111_4","816326");
		mapIdToLeaderBoardsId.put("111_6","896917");
		// Map ids need not be numbers; these string ids are keyed the same way, id then "_" then
		// mode.
		mapIdToLeaderBoardsId.put("18886533-07c4-4227-8bbc-c59e3aca52bc_2","842986");
		mapIdToLeaderBoardsId.put("18886533-07c4-4227-8bbc-c59e3aca52bc_4","842996");
		mapIdToLeaderBoardsId.put("18886533-07c4-4227-8bbc-c59e3aca52bc_6","896937");
		mapIdToLeaderBoardsId.put("10_2","816336");
		mapIdToLeaderBoardsId.put("10_4","816346");
		mapIdToLeaderBoardsId.put("10_6","897017");
		mapIdToLeaderBoardsId.put("11_2","816356");
		mapIdToLeaderBoardsId.put("11_4","816366");
		mapIdToLeaderBoardsId.put("11_6","897027");
		mapIdToLeaderBoardsId.put("15_2","816376");
		mapIdToLeaderBoardsId.put("15_4","816386");
		mapIdToLeaderBoardsId.put("15_6","897037");
		mapIdToLeaderBoardsId.put("16_2","816396");
		mapIdToLeaderBoardsId.put("16_4","816406");
		mapIdToLeaderBoardsId.put("16_6","897047");
		mapIdToLeaderBoardsId.put("101_2","816416");
		mapIdToLeaderBoardsId.put("101_4","816426");
		mapIdToLeaderBoardsId.put("101_6","897057");
		mapIdToLeaderBoardsId.put("104_2","816436");
		mapIdToLeaderBoardsId.put("104_4","816446");
		mapIdToLeaderBoardsId.put("104_6","897067");
		mapIdToLeaderBoardsId.put("84ba6d50-965d-11e0-aa80-0800200c9a66_2","816456");
		mapIdToLeaderBoardsId.put("84ba6d50-965d-11e0-aa80-0800200c9a66_4","816466");
		mapIdToLeaderBoardsId.put("84ba6d50-965d-11e0-aa80-0800200c9a66_6","897077");
		mapIdToLeaderBoardsId.put("114_2","816476");
		mapIdToLeaderBoardsId.put("114_4","816486");
		mapIdToLeaderBoardsId.put("114_6","897087");
		mapIdToLeaderBoardsId.put("d3521636-2702-4790-957f-7dd7c531affd_2","816536");
		mapIdToLeaderBoardsId.put("d3521636-2702-4790-957f-7dd7c531affd_4","816546");
		mapIdToLeaderBoardsId.put("d3521636-2702-4790-957f-7dd7c531affd_6","897107");
		mapIdToLeaderBoardsId.put("a5a394e7-66fe-43b6-b950-ce8a1819bd85_2","826026");
		mapIdToLeaderBoardsId.put("a5a394e7-66fe-43b6-b950-ce8a1819bd85_4","826036");
		mapIdToLeaderBoardsId.put("a5a394e7-66fe-43b6-b950-ce8a1819bd85_6","896807");
		mapIdToLeaderBoardsId.put("9c10f1d9-a612-4253-8042-e9c85b3f0246_2","826046");
		mapIdToLeaderBoardsId.put("9c10f1d9-a612-4253-8042-e9c85b3f0246_4","826126");
		mapIdToLeaderBoardsId.put("9c10f1d9-a612-4253-8042-e9c85b3f0246_6","897097");
		mapIdToLeaderBoardsId.put("eddb5b46-86bf-4b55-96da-1a23debd7ca8_2","826136");
		mapIdToLeaderBoardsId.put("eddb5b46-86bf-4b55-96da-1a23debd7ca8_4","826146");
		mapIdToLeaderBoardsId.put("eddb5b46-86bf-4b55-96da-1a23debd7ca8_6","897137");
		mapIdToLeaderBoardsId.put("1347f7d7-7e7d-4fca-a14c-b7f0e940cef6_2","843006");
		mapIdToLeaderBoardsId.put("1347f7d7-7e7d-4fca-a14c-b7f0e940cef6_4","843016");
		mapIdToLeaderBoardsId.put("1347f7d7-7e7d-4fca-a14c-b7f0e940cef6_6","897147");
		mapIdToLeaderBoardsId.put("94ca4cb6-6913-4c53-9b78-aef410dc74d8_2","881537");
		mapIdToLeaderBoardsId.put("94ca4cb6-6913-4c53-9b78-aef410dc74d8_4","881557");
		mapIdToLeaderBoardsId.put("94ca4cb6-6913-4c53-9b78-aef410dc74d8_6","897367");
	};
	/**
	 * 排行榜Id
	 */
	public static String getLeaderboardIdByMapId(String mapId,int modeId){
		// Map 7 in mode 4 gives key "7_4"; the built-in value wins, the downloaded table is asked
		// only when there is no built-in entry, and null means neither knows the key.
		String key = mapId+"_"+modeId;
		String value = mapIdToLeaderBoardsId.get(key);
		if(value==null && sdMapIdToLeaderBoardsId!=null){
			value = (String)sdMapIdToLeaderBoardsId.get(key);
		}
		return value;
		
	}
	
	/**
	 * Null until a read succeeds; a failed read leaves the previous value in place, and while it
	 * is null lookups use only the built-in table.
	 */
	public static Properties sdMapIdToLeaderBoardsId;

 	public static void readMapIdToLeaderboardsIdFromSd() {
 		try {
			FileUtil.initMapIdLinkLeaderboardsId(TDGameEngine.activity);
			// Unlike the attempt and config files, this path has no language suffix, so one file
			// serves all languages.
			String filePath = Environment.getExternalStorageDirectory() + "/"
					+ FileUtil.GMAE_LEADERBOARDS_FILE_PATH;
			sdMapIdToLeaderBoardsId = FileUtil.readInfoFromZdfense(filePath);
		}catch (Exception e) {
			Log.e("UpdateMapUtil", "read MapIdLinkLeaderboardsId error", e);
		}
	}
	public static void startUpdateMapIdToLeaderboardsIdInfo(){
		final HttpClient hc = UpdateMapUtil.hc;
		// url is a static field declared further down but initialised with the class, before this
		// method can run.
		final HttpGet get = new HttpGet(url);
		try {
			// execute blocks until the server answers or the request fails, holding up the calling
			// thread.
			HttpResponse resp = hc.execute(get);
			
			// Only a 200 response is saved, streamed straight from the entity; for other statuses
			// the body is consumed so the client's connection is released.
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String filePath = Environment.getExternalStorageDirectory()
				+ "/" + FileUtil.GMAE_LEADERBOARDS_FILE_PATH;
				FileUtil.saveInfoToZdefense(resp.getEntity().getContent(), filePath);
				
			} else if (resp.getEntity() != null) {
				resp.getEntity().consumeContent();
			}
		}  catch (Exception e) {
			// Any failure, network or file, is only logged and nothing is retried.
			Log.e("MapRootDirectory", "start Update MapIdToLeaderboardsIdInfo  error", e);
		}
	}
 	/**
 	 * The base address comes from the avi.server system property when set and from the default
 	 * otherwise; the value needs a trailing slash because the path is appended directly.
 	 */
 	public static String url = System.getProperty("avi.server", "http://203.0.113.52/") + "mapIdToLeaderBoardsId";
}
