package mobi.garrelio.avi.ui.andengine.hud;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import mobi.garrelio.avi.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The store pages, on a Chinese device (the rating link is offered only where the locale isn't
 * English): the main menu's rating link opens this package's page, and in the lite build, with
 * no store billing here, the select-map board's upgrade button opens the full version's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-w480dp-h800dp-mdpi")
public class StoreLinksTest {
	@Test
	public void ratingAndUpgradeOpenTheStorePages() throws Exception {
		GameHost host = GameHost.start();

		host.tap("给游戏评分");
		assertStorePage(host, "mobi.garrelio.avi");

		host.tap("开始游戏");
		host.run(1);
		host.tap("升级");
		assertStorePage(host, "mobi.garrelio.avi.full");
	}

	private static void assertStorePage(GameHost host, String packageName) {
		Intent page = host.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + packageName, page.getDataString());
	}
}
