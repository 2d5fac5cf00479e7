package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in for the Crashlytics crash-reporting SDK: start does nothing and nothing is reported.
 */
public class Crashlytics {

	/**
	 * Nothing is set up here, unlike in Crashlytics, which starts crash reporting.
	 */
	public static void start(Context context) {
	}
}
