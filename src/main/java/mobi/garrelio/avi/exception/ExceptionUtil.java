/*
 * Sends an exception description to a crash-report server as a URL-encoded form POST and ignores
 * the reply; any failure is logged, not thrown.
 */
package mobi.garrelio.avi.exception;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ExceptionUtil {
	public static void sendException(String exceptionInfo) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Base URL comes from the avi.server system property or the default; the path is
			// appended directly, so a custom base needs a trailing slash.
			HttpPost post = new HttpPost(System.getProperty("avi.server", "http://crash-reports.example:8080/")
					+ "ReportServer/exception/sendException");
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("eInfo", exceptionInfo));
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

			HttpResponse response = httpClient.execute(post);
			HttpEntity entity = response.getEntity();
			// Body is read only to consume the entity; its text is discarded.
			EntityUtils.toString(entity);

		} catch (Exception e) {
			Log.e("ExceptionUtil", "send exception info fail", e);
		} finally {
			// Runs on success and failure, freeing this call's own client.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
