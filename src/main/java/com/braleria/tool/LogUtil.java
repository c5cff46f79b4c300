/*
 * Thin static wrappers over android.util.Log, one pair per level (verbose, debug, info, error,
 * warn), each forwarding the tag, text and optional Throwable only while logging is enabled.
 */
package com.braleria.tool;

import android.util.Log;

/**
 * 功能描述： 把日志封装了一层,方便调试
 */
public class LogUtil {
	/**
	 * Compile-time switch checked by every method; set to false, each call does nothing and no
	 * entry reaches Logcat.
	 */
	private static final boolean IS_LOG = true;

	public static void Verbose(String tag, String info) {
		if (IS_LOG) {
			Log.v(tag, info);
		}
	}

	/**
	 * Throwable overloads hand the exception to Log so its stack trace is appended to the entry.
	 */
	public static void Verbose(String tag, String info, Throwable tr) {
		if (IS_LOG) {
			Log.v(tag, info, tr);
		}
	}

	public static void Debug(String tag, String info) {
		if (IS_LOG) {
			Log.d(tag, info);
		}
	}

	public static void Debug(String tag, String info, Throwable tr) {
		if (IS_LOG) {
			Log.d(tag, info, tr);
		}
	}

	public static void Info(String tag, String info) {
		if (IS_LOG) {
			Log.i(tag, info);
		}
	}

	public static void Info(String tag, String info, Throwable tr) {
		if (IS_LOG) {
			Log.i(tag, info, tr);
		}
	}

	public static void Error(String tag, String info) {
		if (IS_LOG) {
			Log.e(tag, info);
		}
	}

	public static void Error(String tag, String info, Throwable tr) {
		if (IS_LOG) {
			Log.e(tag, info, tr);
		}
	}

	public static void Warn(String tag, String info) {
		if (IS_LOG) {
			Log.w(tag, info);
		}
	}

	public static void Warn(String tag, String info, Throwable tr) {
		if (IS_LOG) {
			Log.w(tag, info, tr);
		}
	}
}
