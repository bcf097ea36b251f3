/*
 * Shows the map editor's how-to page in a WebView, loading a bundled HTML asset whose file name
 * ends with the device language code. Creation, start, resume, pause, stop, destroy, activity
 * results and dialogs are each passed to Kiwi after, or in place of, the base class handling.
 */
package mobi.garrelio.avi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.amazon.android.Kiwi;

import mobi.garrelio.avi.engine.DeviceInfo;

public class MapEditorReadMeActivity extends FlurryActivity {

	private WebView webView;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi gets first chance at the result; super runs only when Kiwi reports it unhandled.
		if (Kiwi.onActivityResult(this, requestCode, resultCode, data) == false) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateMapEditorReadMeActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Kiwi's dialog is used when it builds one for this id; otherwise the base class is asked.
		Dialog ret = Kiwi.onCreateDialog(this, id);
		if (ret == null) {
			ret = super.onCreateDialog(id);
		}
		return ret;
	}

	protected void onCreateMapEditorReadMeActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_editor_read_me);
		try {
			// For a language of "en" the page loaded is map_editor_how_to_en.html from the assets
			// folder.
			String url = "file:///android_asset/map_editor_how_to_" + DeviceInfo.language + ".html";
			webView = (WebView) findViewById(R.id.MapEditorReadMeWebView);
			webView.loadUrl(url);
		} catch (Exception e) {
			// Any failure while loading is rethrown unchecked, so creation fails instead of
			// showing an empty view.
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}
}
