/*
 * Shows a web page inside the app with back, forward and home buttons, and keeps every link the
 * user follows in the same WebView. Load progress drives the window's progress bar, and the
 * finished page's title becomes the activity title.
 */
package mobi.garrelio.avi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class MapEditorBrowserActivity extends FlurryActivity {

	private static final String urlHomePage = "http://mapgroup.example/group/1";
	private final Activity activity = this;
	
	private ImageButton goBackImageButton;
	private ImageButton goForwardImageButton;
	private ImageButton homePageImageButton;
	
	private WebView webView;
	
	private void initWebView(){
		webView = (WebView) findViewById(R.id.MapEditorBrowserWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		// Returning true after loadURL keeps followed links in this WebView instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadURL(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				// Load errors are only logged.
				Log.i("WebView Error", errorCode + ": " + description + " URL:" + failingUrl);
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress){
				// WebView reports progress from 0 to 100 while the window bar spans 0 to 10000, so
				// 45 becomes 4500; at 100 the page title replaces the activity title.
				activity.setProgress(progress * 100);
				if(progress == 100){
					activity.setTitle(webView.getTitle());
				}
				super.onProgressChanged(view, progress);
			}
		});
	}
	private void loadURL(String url){
		webView.loadUrl(url);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress feature must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.map_editor_browser);  
        
        goBackImageButton = (ImageButton) findViewById(R.id.MapEditorBrowserGoBackImageButton); 
        // The button listeners read webView only when tapped, so assigning it later in initWebView
        // is early enough.
        goBackImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
        
        goForwardImageButton = (ImageButton) findViewById(R.id.MapEditorBrowserGoForwardImageButton); 
        goForwardImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoForward()){
					webView.goForward();
				}
			}
		});
        
        homePageImageButton = (ImageButton) findViewById(R.id.MapEditorBrowserHomePageImageButton); 
        homePageImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadURL(urlHomePage);
			}
		});
        
        // initWebView must run before the first loadURL, which uses the webView it assigns.
        initWebView();
        loadURL(urlHomePage);
	}
	
	
}
