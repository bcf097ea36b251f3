package mobi.garrelio.avi.ui.andengine.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.openfeint.api.ui.Dashboard;

import java.io.InputStream;
import java.util.Scanner;

import mobi.garrelio.avi.GameHelpActivity;
import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.util.MapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The leaderboards from the main menu and from a map's introduction, and the help page. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuBoardTest {
	@Test
	public void leaderboardsAndHelpOpen() throws Exception {
		GameHost host = GameHost.start();

		host.tap("Leaderboards");
		assertEquals(Dashboard.ALL_LEADERBOARDS, Dashboard.openedLeaderboard);
		// the first visit approves the leaderboards once and keeps that
		assertTrue(host.activity().getPreferences(Activity.MODE_PRIVATE).getBoolean("openfeint-status", false));

		host.tap("Help");
		Intent help = host.nextStartedActivity();
		assertEquals(GameHelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("file:///android_asset/help_en.html?ver=1.0", loadedUrl(help));
		assertTrue(asset("help_en.html").contains("id=\"ver\""));

		// Besiege is locked in the lite build; what its row would open:
		host.tap("Start");
		host.run(2);
		SelectMapInfoBoard list = ApplicationEngine.selectMapInfoBoard;
		list.levelButtons.get(list.mapInfos.indexOf(MapUtil.getMapInfoById("16"), true)).onClick();
		host.run(0.1f);
		assertEquals("16", TDGameEngine.mapId);
		host.touch(40, 40); // the introduction's leaderboard icon
		assertEquals("816396", Dashboard.openedLeaderboard);
	}

	/** Builds the help screen from the intent the game started, as Android would, and says what its page loaded. */
	public static String loadedUrl(Intent help) {
		GameHelpActivity activity = Robolectric.buildActivity(GameHelpActivity.class, help).setup().get();
		return shadowOf((WebView) activity.findViewById(R.id.MapEditorReadMeWebView)).getLastLoadedUrl();
	}

	public static String asset(String name) throws Exception {
		InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(name);
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
