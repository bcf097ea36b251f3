/*
 * Exercises the map editor menu's options-menu commands and its read-me item against files in the
 * ZDefense folder on external storage. The static map's money is set to 321 before saving and to
 * 50 afterwards, so each load or new can be told apart by that number. Options are clicked by id
 * offset from Menu.FIRST: +1 loads, +2 starts a new map, +3 shares. Dialogs are driven through
 * ShadowAlertDialog, and the main looper is idled after each click so the posted work runs before
 * the checks.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import mobi.garrelio.avi.MapEditorMenuActivity.MapEditorItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The map's files on the SD card: share asks for a name first, save as writes the map, share
 * sends it by e-mail, load reads it back, new starts a fresh map; and read me.
 */
@RunWith(RobolectricTestRunner.class)
public class MapEditorFilesTest {
	@Test
	public void mapIsSavedSharedLoadedAndRenewed() throws Exception {
		GameHost host = GameHost.start();
		MapEditorMenuActivity menu = Robolectric.buildActivity(MapEditorMenuActivity.class,
				new Intent(host.application, MapEditorMenuActivity.class)).setup().get();
		// Marks the map that will be saved, so the later load can be recognised.
		MapEditorMenuActivity.mapDefine.money = 321;

		// With no file yet, share starts nothing and opens the save-as dialog instead.
		shadowOf(menu).clickMenuItem(Menu.FIRST + 3);
		assertNull(shadowOf(menu).getNextStartedActivity());
		AlertDialog saveAs = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) saveAs.findViewById(R.id.MapNameInput)).setText("meadow");
		ok(saveAs);
		File file = new File(Environment.getExternalStorageDirectory(), "ZDefense/map/meadow.xml");
		assertTrue(file.isFile());
		// The name label shows the saved map in its "SD:" form.
		assertEquals("SD:map/meadow.xml", ((TextView) menu.findViewById(R.id.MapEditorMenuMapNameTextView)).getText().toString());

		// Once the map has a file, share starts a chooser that wraps an ACTION_SEND intent.
		shadowOf(menu).clickMenuItem(Menu.FIRST + 3);
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("file://" + file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// The money changes only in memory, so the load that follows must bring 321 back from the
		// file.
		MapEditorMenuActivity.mapDefine.money = 50;
		shadowOf(menu).clickMenuItem(Menu.FIRST + 1);
		// Idles the looper so the load dialog's list is filled before it is searched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog load = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the row by its text rather than by position.
		shadowOf(load).clickOnItem(shadowOf(load.getListView()).findIndexOfItemContainingText("SD:map/meadow.xml"));
		assertEquals(321, MapEditorMenuActivity.mapDefine.money);

		// New finishes this menu and starts a fresh one, which is built from that intent.
		shadowOf(menu).clickMenuItem(Menu.FIRST + 2);
		assertTrue(menu.isFinishing());
		menu = Robolectric.buildActivity(MapEditorMenuActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// The fresh map holds 50, not the loaded 321.
		assertEquals(50, MapEditorMenuActivity.mapDefine.money);
		// Share on the new map asks for a name again: the loaded map's file stays as it was.
		shadowOf(menu).clickMenuItem(Menu.FIRST + 3);
		assertNull(shadowOf(menu).getNextStartedActivity());
		// The file on disk still holds the loaded map's money.
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("<money>321</money>"));

		GridView grid = (GridView) menu.findViewById(R.id.GridView);
		int readMe = MapEditorItem.READ_ME.ordinal();
		// Read me opens a page that loads the English how-to asset in its WebView.
		grid.performItemClick(grid.getChildAt(readMe), readMe, readMe);
		MapEditorReadMeActivity page = Robolectric.buildActivity(MapEditorReadMeActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/map_editor_how_to_en.html",
				shadowOf((WebView) page.findViewById(R.id.MapEditorReadMeWebView)).getLastLoadedUrl());
	}

	/**
	 * Clicks the positive button, then idles the main looper so the handler's posted work
	 * completes.
	 */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
