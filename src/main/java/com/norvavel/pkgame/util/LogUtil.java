/*
 * Wraps Android's verbose, info and error logging behind the IS_LOG switch; when the switch is set
 * to false, every call does nothing.
 */
package com.norvavel.pkgame.util;

import android.util.Log;

/**
 * 功能描述： 把日志封装了一层,方便调试
 */
public class LogUtil {
	private static final boolean IS_LOG = true;

	public static void Verbose(String tag, String info) {
		if (IS_LOG) {
			Log.v(tag, info);
		}
	}

	public static void Info(String tag, String info) {
		if (IS_LOG) {
			Log.i(tag, info);
		}
	}

	public static void Error(String tag, String info) {
		if (IS_LOG) {
			Log.e(tag, info);
		}
	}
}
