/*
 * Splash activity that shows a full-screen background with a language-specific logo. After one
 * second it either opens GameSceneActivity and finishes, or, without readable external storage,
 * shows a toast and ends the process. Each lifecycle override does its own work first and then
 * forwards to Kiwi. The onStart and onStop pair also opens and closes a Flurry session.
 */
package mobi.garrelio.avi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazon.android.Kiwi;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import mobi.garrelio.avi.c2dm.C2DMReceiver;
import mobi.garrelio.avi.engine.DeviceInfo;

import org.anddev.andengine.util.FileUtils;

public class AndroidsVsInsects extends Activity {

	/**
	 * Runs once when the class loads, before any instance exists. A missing library makes class
	 * initialisation fail with UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("gdx");
	}

	private final int SPLASH_DISPLAY_LENGHT = 1000;

	private final Handler splashHandler = new Handler();


	@Override
	public void onCreate(Bundle savedInstanceState) 

	{
		// The helper calls super.onCreate, so Kiwi sees an activity that is already created.
		onCreateAndroidsVsInsects(savedInstanceState);
		Kiwi.onCreate(this, true);
	}
	
	public void onCreateAndroidsVsInsects(Bundle savedInstanceState) 
	{
		// Must run first, because the screen size, ratios and language read below come from
		// DeviceInfo.
		DeviceInfo.initDeviceInfo(this);
		super.onCreate(savedInstanceState);
		HashMap  intentNotificationInfo = new HashMap();
		
		AbsoluteLayout mainLayout = new AbsoluteLayout(this);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		ImageView splashImageView = new ImageView(this);
		splashImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		splashImageView.setImageResource(R.drawable.splash);
		
        float screenHeight = DeviceInfo.screenHeight;
        float screenWidth = DeviceInfo.screenWidth;
		
		ImageView splashLogo = new ImageView(this);
		splashLogo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int logoHeight, logoWidth;
		// Logo size is the base pixel size scaled by the device ratios. The position centres it
		// horizontally and lifts it above centre. With both ratios at 1.0 on an 800x480 screen,
		// the default logo of 342x118 sits at x=(800-342)/2=229 and y=(480-177)/2=151.
		if (DeviceInfo.language.equalsIgnoreCase("zh")){
			logoHeight = (int)(142 * DeviceInfo.heightRatio);
			logoWidth = (int)(318 * DeviceInfo.widthRatio);
			splashLogo.setImageResource(R.drawable.splash_zh);
		}else{
			logoHeight = (int)(118 * DeviceInfo.heightRatio);
			logoWidth = (int)(342 * DeviceInfo.widthRatio);
			splashLogo.setImageResource(R.drawable.splash_en);
		}
		// The background is added first so the logo draws over it.
		mainLayout.addView(splashImageView);
		splashLogo.setLayoutParams(new AbsoluteLayout.LayoutParams(logoWidth, logoHeight, (int)((screenWidth-logoWidth)/2.0f),(int) ((screenHeight - logoHeight*1.5f)/2.0f)));
		mainLayout.addView(splashLogo);
		
		setContentView(mainLayout);
       splashHandler.postDelayed(new Runnable()
       {
                public void run()
                {
                	// The game is started only when external storage can be read.
                	if(FileUtils.isExternalStorageReadable())
                	{
                		Intent mainIntent = new Intent(AndroidsVsInsects.this, GameSceneActivity.class);

                		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                		Intent tempIntent=getIntent();                		
                		// Only the C2DMReceiver action name is copied from the launching intent,
                		// and any other extras are dropped.
                		Bundle extras = tempIntent!= null ? tempIntent.getExtras() : null;                		               		
                		String actionName = null;                		               		    
                		if (extras != null) 
                		{                		      
                			actionName = extras.getString(C2DMReceiver.actionName);                		      
                			Log.d("C2DM", "and actionName:"+actionName);                		      
                			if (actionName!= null) 
                			{         
                				Bundle b = new Bundle();                		                      		         			  						
                				b.putString(C2DMReceiver.actionName, actionName);                		                      			  
                				mainIntent.putExtras(b);   
                			}                		            
                		}
                		AndroidsVsInsects.this.startActivity(mainIntent);
                		// Finishing removes the splash from the back stack.
                		AndroidsVsInsects.this.finish();
                	}
                	else
                	{
                		Resources resources = getResources();
                		Toast.makeText(getApplicationContext(), resources.getString(R.string.text_need_sd_card), Toast.LENGTH_LONG).show();
                		// The two-second delay lets the toast appear before the process is ended.
                		new Handler().postDelayed(new Runnable() 
                		{
                			public void run() {                				
                				System.exit(0);                				
                			}
                		}, 2000);                		
                	}
                 
                }
       }, SPLASH_DISPLAY_LENGHT);    		     

	}

	@Override
	public void onStart()
	{
	    onStartAndroidsVsInsects();
		Kiwi.onStart(this);
	    
	}
	
	public void onStartAndroidsVsInsects()
	{
		FlurryAgent.setContinueSessionMillis(30000l);
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// Replaces the default handler for uncaught exceptions on every thread, each time the
		// activity starts.
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
	    super.onStart();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Super handles the result only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}	
	
	@Override
	public void onDestroy()
	{
		// Drops the pending splash runnable so a destroyed activity does not launch the game or
		// exit later.
		splashHandler.removeCallbacksAndMessages(null);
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
	public void onStop()
	{
		// The helper ends the Flurry session and calls super.onStop before Kiwi.onStop runs.
		onStopAndroidsVsInsects();
		Kiwi.onStop(this);
	}
	
	public void onStopAndroidsVsInsects() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	
	
	@Override
	public Dialog onCreateDialog(int id) {
	// Kiwi gets the first chance to build the dialog, and a null result falls back to the default.
	Dialog dialog = Kiwi.onCreateDialog(this, id);
	return dialog != null ? dialog : super.onCreateDialog(id);
	}	
	
}
