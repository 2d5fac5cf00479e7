package com.zenvetia.ppbasicsupport;

import android.util.Log;

/**
 * Log wrapper: debugLog writes at debug level, releaseLog at info level, each with an optional
 * Throwable.
 */
public class PPLog {

	public static void debugLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debugLog(String tag, String msg, Throwable tr) {
		Log.d(tag, String.valueOf(msg), tr);
	}

	public static void releaseLog(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void releaseLog(String tag, String msg, Throwable tr) {
		Log.i(tag, String.valueOf(msg), tr);
	}
}
