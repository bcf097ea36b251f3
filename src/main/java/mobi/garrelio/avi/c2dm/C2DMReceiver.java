/*
 * Handles push messaging callbacks. onMessage posts a notification when the extra under actionName
 * equals "NewMap"; tapping it opens AndroidsVsInsects with that extra. onRegistered and
 * onUnregistered send the registration id as URL-encoded form posts to the push server, whose base
 * address comes from the system property "avi.server" when it is set. They return true only on
 * HTTP status 200. Each call builds its own HTTP client and shuts down its connection manager in a
 * finally block.
 */
package mobi.garrelio.avi.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mobi.garrelio.avi.AndroidsVsInsects;
import mobi.garrelio.avi.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class C2DMReceiver extends C2DMBaseReceiver {
	static public String actionName="ActionName";
	/**
	 * The "Z" pattern formats the zone offset as a sign and four digits, for example "+0800".
	 */
	DateFormat df = new SimpleDateFormat("Z", Locale.ENGLISH);
	NotificationManager mn=null;
	Notification notification=null;
	public C2DMReceiver() {
		// The string passed to the superclass constructor is used as the sender id.
		super("push-sender@mail.example");
	}

	@Override
	public void onError(Context context, String errorId) {
		
	}

	@Override
//Notification Manager
	protected void onMessage(Context context, Intent intent) {
		// The same actionName key is copied into the launch intent, so the opened activity can
		// read the message kind.
		String accountName = intent.getExtras().getString(actionName);
		Log.d("C2DMReceiver","accountName:" + accountName);
		if(accountName!=null &&accountName.equals("NewMap")){
			Log.d("C2DMReceiver","excute accountName:" + accountName);
			this.mn = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Resources res = context.getResources();		
			String contentText = res.getString(R.string.text_have_map_update);
			String contentTitle = res.getString(R.string.app_name);
			this.notification = new Notification(R.drawable.icon, contentTitle, System.currentTimeMillis());
			Intent intentForThisApp = new Intent(context, AndroidsVsInsects.class);
			Bundle bundle = new Bundle();
			bundle.putString(C2DMReceiver.actionName, accountName);
			intentForThisApp.putExtras(bundle);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentForThisApp, 0);
			notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);	
			// The notification id is always 0, so a new map notification replaces any earlier one
			// still showing.
			this.mn.notify(0, notification);
		}
	}

	@Override
	public boolean onRegistered(Context context, String newRegistrationId) throws IOException {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResp = null;
			HttpEntity entity;
			// The id stored by C2DMessaging is sent as oldC2dmId next to the new id.
			String oldC2DMID = C2DMessaging.getRegistrationId(context);
			String newC2DMID = newRegistrationId;
			int utc = 0;
			
			try { 
				// time zone offset such as "+0800" reduced to its digits
				utc = Integer.parseInt(df.format(new Date()).replace("0", "").replace("+", ""));		
			} catch (Exception e) {
			}
			try {
				HttpPost httppost = new HttpPost(System.getProperty("avi.server", "http://push-server.example:8080/") + "PushServer/userinfo/register");
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("oldC2dmId",oldC2DMID));
				nvps.add(new BasicNameValuePair("utc",String.valueOf(utc)));
				nvps.add(new BasicNameValuePair("c2dmId",newC2DMID));
				httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
				httpResp = httpClient.execute(httppost);		
				entity = httpResp.getEntity();		
				int statuscode = httpResp.getStatusLine().getStatusCode();
				// On a non-200 status the response body is left unread and false is returned; the
				// finally block still shuts down the client.
				if(statuscode!=200){
					return false;
				}
				// The body is read and discarded. Any exception from the request or the read is
				// logged and turned into false.
				EntityUtils.toString(entity);		
				return true;	
			} catch (Exception e) {
				Log.e("C2DMReceiver", "onRegistered" + " " + "fail", e);
				return false;
			} finally {
				// This runs on every return path, so each call's connections are released.
				httpClient.getConnectionManager().shutdown(); 
			}
			
	}

	@Override
	public boolean onUnregistered(Context context) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResp = null;
		HttpEntity entity;
		// Only the currently stored id is sent; the server gets no time zone here.
		String oldC2DMID = C2DMessaging.getRegistrationId(context);
		String response = "";
		try {
			HttpPost httppost = new HttpPost(System.getProperty("avi.server", "http://push-server.example:8080/") + "PushServer/userinfo/unregister");			
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("c2dmId",oldC2DMID));
			httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			System.out.println("executing request " + httppost.getURI());
			httpResp = httpClient.execute(httppost);
			entity = httpResp.getEntity();
			int statuscode = httpResp.getStatusLine().getStatusCode();
			if(statuscode!=200){
				return false;
			}
			// The body is read only to print it; success depends solely on the 200 status.
			response= EntityUtils.toString(entity);	
			System.out.println(response);
			return true;	
		} catch (Exception e) {
			Log.e("C2DMReceiver", "onUnregistered" + " " + "fail", e);
			return false;
		} finally {
			httpClient.getConnectionManager().shutdown(); 
		}
	}

}
