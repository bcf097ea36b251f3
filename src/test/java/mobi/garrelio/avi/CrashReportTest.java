package mobi.garrelio.avi;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The crash handler the launcher installs: an exception no code catches is posted to the
 * crash-report server with its stack trace, and still reaches the handler that was there before
 * (on a device, the platform's).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	private Throwable platformSaw;

	@Test
	public void anUncaughtExceptionIsPostedAsACrashReport() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> platformSaw = e);
		GameHost.start();
		IllegalStateException crash = new IllegalStateException("lost the map");

		Thread thread = new Thread(() -> {
			throw crash;
		});
		thread.start();
		thread.join();

		String report = GameHost.server.crashReports.get(0);
		assertTrue(report, report.startsWith("java.lang.IllegalStateException: lost the map\n\tat mobi.garrelio.avi.CrashReportTest"));
		assertSame(crash, platformSaw);
	}
}
