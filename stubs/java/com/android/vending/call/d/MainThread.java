/*
 * Stand-in for the ad SDK the extension calls at start ("detect") and on the start button
 * ("start"). It shows no ads.
 */
package com.android.vending.call.d;

import android.app.Activity;

public class MainThread {

	private static final MainThread INSTANCE = new MainThread();

	public static MainThread getInstance(Activity activity) {
		return INSTANCE;
	}

	public void detect(String a, String b, String c, String d, String e) {
	}

	public void start() {
	}
}
