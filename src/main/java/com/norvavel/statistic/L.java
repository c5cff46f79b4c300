/*
 * Sends a debug message under tag to Android's log, with no switch to turn it off.
 */
package com.norvavel.statistic;

import android.util.Log;

/**
 * 日志
 */
public class L {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
