package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Launched without an SD card, the splash says so and starts no game. */
@RunWith(RobolectricTestRunner.class)
public class AndroidsVsInsectsTest {
	@Test
	public void withoutSdCardTheSplashAsksForOneAndStartsNoGame() throws Exception {
		// The host lets 1.1 s pass: the toast shows at 1 s, the exit would come at 3 s and is never reached.
		GameHost host = GameHost.start(Environment.MEDIA_REMOVED);
		assertEquals(host.application.getString(R.string.text_need_sd_card), ShadowToast.getTextOfLatestToast());
		assertNull(host.game);
		assertNull(host.nextStartedActivity());
		assertFalse(host.launcher.get().isFinishing());
	}
}
