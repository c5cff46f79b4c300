/*
 * Stand-in for China Mobile's usage statistics agent: it counts nothing.
 */
package com.chinaMobile;

import android.content.Context;

public class MobileAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
