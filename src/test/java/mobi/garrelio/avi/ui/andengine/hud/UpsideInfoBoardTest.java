/*
 * Pauses the tutorial with MENU, then touches the capture icon's spot at (428, 48) twice. The
 * first touch leaves the frame's MediaStore address in the bar's sharePictureUrl. The second
 * starts a chooser that wraps an ACTION_SEND of that same address as a PNG.
 */
package mobi.garrelio.avi.ui.andengine.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.GameSceneActivityTest;
import mobi.garrelio.avi.engine.TDGameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The top bar's capture icon while paused: the frame goes to the gallery, and the next tap shares it. */
@RunWith(RobolectricTestRunner.class)
public class UpsideInfoBoardTest {
	@Test
	public void screenshotGoesToTheGalleryAndIsShared() throws Exception {
		GameHost host = GameHost.start();
		GameSceneActivityTest.playTutorial(host);
		host.key(KeyEvent.KEYCODE_MENU);
		UpsideInfoBoard bar = TDGameEngine.upsideInfoBoard;

		host.touch(428, 48);
		// A tenth of a second lets the capture be stored before sharePictureUrl is read.
		host.run(0.1f);
		Uri url = Uri.parse(bar.sharePictureUrl);
		assertTrue(url.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		// The icon stays shown, so the same spot reaches it again.
		assertTrue(bar.captureIcon.isVisible());

		host.touch(428, 48);
		Intent chooser = host.nextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		assertEquals(url, share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
