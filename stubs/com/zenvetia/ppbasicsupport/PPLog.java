/*
 * Null messages are logged as the text "null".
 */
package com.zenvetia.ppbasicsupport;

import android.util.Log;

/**
 * Stand-in for the maker's logging library (ppbasicsupport). Debug and release logs both go to
 * android.util.Log.
 */
public class PPLog {

	public static void debugLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debugLog(String tag, String msg, Throwable t) {
		Log.d(tag, String.valueOf(msg), t);
	}

	public static void releaseLog(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void releaseLog(String tag, String msg, Throwable t) {
		Log.i(tag, String.valueOf(msg), t);
	}
}
