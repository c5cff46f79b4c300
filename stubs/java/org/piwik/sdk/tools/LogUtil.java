/*
 * Replacement of the Piwik SDK's LogUtil (org.piwik.sdk.tools), written from the tracker's calls:
 * the log calls of com.norvavel.pktracker, passed on to android.util.Log.
 */
package org.piwik.sdk.tools;

import android.util.Log;

public class LogUtil {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
