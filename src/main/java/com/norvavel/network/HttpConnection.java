/*
 * post stores the URL, the form and the listener on the instance, then runs the instance on a new
 * thread. run sends the request and reduces any non-2xx status or exception to null. It then posts
 * the callback through the shared main-thread handler, so listeners may touch views.
 */
package com.norvavel.network;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts a form on a thread of its own and hands the reply's body to the listener on the main
 * thread, or null when the request fails.
 */
public class HttpConnection implements Runnable {

	private static final String CHARSET = "UTF-8";
	/**
	 * Created when the class loads, bound to the main looper and shared by every instance.
	 */
	private final static Handler handler = new Handler(Looper.getMainLooper());

	private String url;
	private List<NameValuePair> params;
	private CallbackListener listener;

	public HttpConnection() {}

	public static interface CallbackListener {

		void callBack(String result);
	}

	public void post(String url, List<NameValuePair> params,
			CallbackListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
		new Thread(this).start();
	}

	public void run() {
		String result = null;
		try {
			HttpPost hp = new HttpPost(url);
			// The pairs are sent as an application/x-www-form-urlencoded body in UTF-8.
			hp.setEntity(new UrlEncodedFormEntity(params, CHARSET));
			HttpResponse httpResponse = getHttpClient().execute(hp);
			int code = httpResponse.getStatusLine().getStatusCode();
			// Only statuses 200–299 keep the body. A 404, for example, leaves result null, just
			// like a network failure, so the callback cannot tell the two apart.
			if ((code > 199) && (code < 300)) {
				result = EntityUtils.toString(httpResponse.getEntity(), CHARSET);
			}
		} catch (Exception e) {
			result = null;
		}
		// A final copy is needed because the anonymous Runnable can capture only final locals.
		final String reply = result;
		handler.post(new Runnable() {
			public void run() {
				// This runs later on the main thread, after the worker thread has finished.
				listener.callBack(reply);
			}
		});
	}

	/**
	 * Creates a new client with 20 second connection and socket timeouts.
	 */
	public static DefaultHttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		return new DefaultHttpClient(params);
	}
}
