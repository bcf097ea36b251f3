/*
 * Under the Chinese device qualifier, the main menu's about label opens help_zh.html with a ver
 * query, and that asset has an element with id ver.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import mobi.garrelio.avi.ui.andengine.hud.MainMenuBoardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a Chinese device the main menu's help opens the Chinese page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w480dp-h800dp-mdpi")
public class GameHelpZhTest {
	@Test
	public void helpOpensThePageOfTheDevicesLanguage() throws Exception {
		GameHost host = GameHost.start();

		// The label is found by its text in the device's locale, so the menu has to draw the
		// localised string for the tap to land.
		host.tap(host.application.getString(R.string.main_menu_about));
		Intent help = host.nextStartedActivity();
		assertEquals("file:///android_asset/help_zh.html?ver=1.0", MainMenuBoardTest.loadedUrl(help));
		assertTrue(MainMenuBoardTest.asset("help_zh.html").contains("id=\"ver\""));
	}
}
