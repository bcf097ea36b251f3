package mobi.garrelio.avi.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import mobi.garrelio.avi.AndroidsVsInsects;
import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.engine.ApplicationEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The push service's part is played here: it sends the app's receiver the REGISTRATION and
 * RECEIVE broadcasts. The registration id reaches the game's push server; a NewMap message posts
 * the notification, and opening it leads to the map-download board.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Test
	public void registrationReachesThePushServerAndNewMapOpensTheDownloadBoard() throws Exception {
		GameHost host = GameHost.start();
		// The billing service's binding, refused: the services the pushes start come next.
		shadowOf(host.application).clearStartedServices();

		push(host, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", GameHost.server.registers.get(0).get("c2dmId"));
		assertEquals("", GameHost.server.registers.get(0).get("oldC2dmId"));
		assertEquals("reg-1", C2DMessaging.getRegistrationId(host.application));

		push(host, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("ActionName", "NewMap"));
		NotificationManager notifications = (NotificationManager) host.application.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AndroidsVsInsects.class.getName(), open.getComponent().getClassName());
		assertEquals("NewMap", open.getStringExtra("ActionName"));

		// Opening it: the launcher comes over the game screen, and its splash hands the action on
		// to the game screen, which comes back with the download board listing the server's map.
		new File(GameHost.serverFolder, "release/en").mkdirs();
		Files.writeString(new File(GameHost.serverFolder, "release/en/updateTime").toPath(), "1700000000001");
		Files.writeString(new File(GameHost.serverFolder, "release/en/mapList").toPath(),
				"a1:1:1700000000001:5_Extra:1_Siege_a1:false:c2ln");
		notification.contentIntent.send();
		host.game.pause();
		Robolectric.buildActivity(AndroidsVsInsects.class, host.nextStartedActivity()).setup();
		host.run(1.1f);
		Intent game = host.nextStartedActivity();
		assertEquals(GameSceneActivity.class.getName(), game.getComponent().getClassName());
		host.game.newIntent(game).resume();
		host.run(0.5f);
		assertEquals(40, ApplicationEngine.applicationStatus);
		assertTrue(host.texts().containsAll(Arrays.asList("Extra", "Siege")));
	}

	/** A broadcast from the push service to the app's receiver, then the service it starts. */
	private static void push(GameHost host, Intent broadcast) throws Exception {
		host.application.sendBroadcast(broadcast.addCategory(host.application.getPackageName()));
		host.run(0.05f);
		Intent started = shadowOf(host.application).getNextStartedService();
		assertEquals(C2DMReceiver.class.getName(), started.getComponent().getClassName());
		C2DMReceiver service = Robolectric.buildService(C2DMReceiver.class, started).create().startCommand(0, 1).get();
		// The service handles the intent on its own worker thread.
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(50);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
