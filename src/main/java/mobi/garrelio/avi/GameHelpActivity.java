/*
 * Shows a bundled HTML help page in a JavaScript-enabled WebView. The page is chosen by
 * DeviceInfo.language and tagged with the app's version name. Since it extends FlurryActivity, the
 * super calls in onStart and onStop also open and close the Flurry session. Each lifecycle
 * override then forwards to Kiwi, and Kiwi gets first chance at activity results and dialogs.
 */
package mobi.garrelio.avi;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.amazon.android.Kiwi;

import mobi.garrelio.avi.engine.DeviceInfo;

public class GameHelpActivity extends FlurryActivity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateGameHelpActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	protected void onCreateGameHelpActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_editor_read_me);

		try {
			PackageManager manager = this.getPackageManager();
			// getPackageInfo throws a checked exception for an unknown package, so any failure
			// here is rethrown unchecked and aborts creation.
			PackageInfo info = manager.getPackageInfo(this.getApplication()
					.getPackageName(), 0);

			String version = info.versionName;

			// For language "de" this loads help_de.html from the assets folder, with ?ver=
			// followed by the versionName. The chosen file must exist for each language DeviceInfo
			// can report.
			String url = "file:///android_asset/help_" + DeviceInfo.language
					+ ".html?ver=" + version;
			webView = (WebView) findViewById(R.id.MapEditorReadMeWebView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(url);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();	
		Kiwi.onResume(this);
	}

	@Override
	public void onStart()
	{
		// This runs FlurryActivity.onStart, so the session opens before Kiwi is told.
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Kiwi.onStop(this);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}	

}
