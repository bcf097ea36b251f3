package mobi.garrelio.avi.update.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

import mobi.garrelio.avi.GameHost;
import mobi.garrelio.avi.billing.Consts;
import mobi.garrelio.avi.billing.PurchaseDatabase;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.ui.andengine.util.MapToOpenfeintIdUtil;

import org.anddev.andengine.util.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "More maps" in the full version, reached by billing set to paid: refresh lists the server's
 * maps, cancel stops a download after the map in hand, download fetches the rest to external
 * storage, records them and fetches the leaderboard table; a downloaded map, not signed with the
 * maker's key, is refused when played; and a refresh while no server answers leaves the board as
 * it was.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadMapsTest {
	private static final String[] IDS = { "5b0e8f0a-1c2d-4e3f-8a9b-000000000001", "5b0e8f0a-1c2d-4e3f-8a9b-000000000002" };

	@Test
	public void moreMapsRefreshCancelDownloadAndRefusal() throws Exception {
		GameHost host = GameHost.start();
		// Billing set to paid: a bought full version on record, and the store's report of it.
		ContentValues bought = new ContentValues();
		bought.put(PurchaseDatabase.PRODUCT_ID, PurchaseDatabase.FULL_VERSION_PRODUCT_ID);
		bought.put(PurchaseDatabase.STATE, Consts.PurchaseState.PURCHASED.name());
		ApplicationEngine.mPurchaseDatabase.getWritableDatabase().insert(PurchaseDatabase.TABLE, null, bought);
		ApplicationEngine.mPurchaseObserver.onPurchaseStateChange(Consts.PurchaseState.PURCHASED,
				PurchaseDatabase.FULL_VERSION_PRODUCT_ID, 1, System.currentTimeMillis(), null);
		host.tap("Start");
		host.run(1);
		host.tap("More maps");
		assertEquals(40, ApplicationEngine.applicationStatus);
		assertTrue(host.texts().containsAll(Arrays.asList("No map to download.", "Refresh")));

		byte[] map = Files.readAllBytes(new File("src/main/assets/map/3_Hard/4_Besiege_16.xml").toPath());
		serve("release/en/updateTime", "1700000000001".getBytes());
		serve("release/en/mapList", (IDS[0] + ":1:1700000000001:0_Extra:1_Siege_" + IDS[0] + ":false:c2lnbmVk<br/>"
				+ IDS[1] + ":1:1700000000001:0_Extra:2_Rift_" + IDS[1] + ":false:c2lnbmVk").getBytes());
		serve("release/en/map/0_Extra/1_Siege_" + IDS[0] + ".gz", gzip(map));
		serve("release/en/map/0_Extra/2_Rift_" + IDS[1] + ".gz", gzip(map));
		serve("mapIdToLeaderBoardsId", (IDS[0] + "_2=900001\n" + IDS[1] + "_2=900002\n").getBytes());
		host.tap("Refresh");
		assertTrue(host.texts().containsAll(Arrays.asList("Extra", "Siege", "Rift", "Download")));

		// A slow request holds the stand-in server (one request at a time), so the download waits
		// on its first map while Cancel is tapped.
		try (Socket slow = new Socket("127.0.0.1", GameHost.server.getPort())) {
			OutputStream out = slow.getOutputStream();
			out.write("GET /".getBytes());
			out.flush();
			host.tap("Download");
			waitFor(() -> UpdateMapUtil.updateStatus == 1);
			assertTrue(host.texts().contains("Downloading 0/2"));
			host.tap("Cancel");
			out.write(" HTTP/1.1\r\n\r\n".getBytes());
			out.flush();
			waitFor(() -> UpdateMapUtil.updateStatus == 3);
		}
		assertEquals(1, UpdateMapUtil.installedMaps.size());
		assertEquals(1, UpdateMapUtil.getDownloadableMapTotal());

		host.tap("Download");
		waitFor(() -> UpdateMapUtil.updateStatus == 3 && UpdateMapUtil.getDownloadableMapTotal() == 0);
		host.run(0.1f);
		assertArrayEquals(map, Files.readAllBytes(new File(onCard("enDownloadMap/0_Extra/1_Siege_" + IDS[0] + ".xml")).toPath()));
		assertArrayEquals(map, Files.readAllBytes(new File(onCard("enDownloadMap/0_Extra/2_Rift_" + IDS[1] + ".xml")).toPath()));
		String record = new String(Files.readAllBytes(new File(onCard("enInstallMap/downloadRecord")).toPath()));
		assertTrue(record, record.contains(IDS[0]) && record.contains(IDS[1]));
		assertEquals("900002", MapToOpenfeintIdUtil.getLeaderboardIdByMapId(IDS[1], 2));
		assertTrue(host.texts().contains("Download complete.No map to download."));

		// Listed among the maps to play, and refused there: its signature is not the maker's.
		host.key(KeyEvent.KEYCODE_BACK);
		host.run(1);
		host.tap("Siege");
		host.run(0.5f);
		assertEquals(0, ApplicationEngine.applicationStatus);

		// No server answers: the refresh is caught and the board stays as it was.
		GameHost.server.stop();
		host.tap("Start");
		host.run(1);
		host.tap("More maps");
		host.tap("Refresh");
		assertTrue(host.texts().contains("Refresh"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(10, ApplicationEngine.applicationStatus);
	}

	private static void serve(String path, byte[] content) throws Exception {
		File file = new File(GameHost.serverFolder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	private static byte[] gzip(byte[] content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
			out.write(content);
		}
		return bytes.toByteArray();
	}

	private static String onCard(String path) {
		return FileUtils.getAbsolutePathOnExternalStorage(TDGameEngine.activity, path);
	}

	/** Waits, in real time, for the download thread. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}
}
