package com.elvovia.util;

import android.util.Log;

/**
 * Logs through android.util.Log while enabled; off until setEnabled(true). Verbose adds the
 * logMessage lines.
 */
public class Logger {

	private static final String TAG = "TwistyChicks";
	private static boolean enabled = false;
	private static boolean verbose = false;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void setVerbose(boolean on) {
		verbose = on;
	}

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void logMessage(String msg) {
		if (verbose) {
			log(TAG, msg);
		}
	}

	// Ads run in every build; the ad SDK decides whether one is loaded.
	public static boolean isAdsDisabled() {
		return false;
	}

	public static boolean isDebug() {
		return false;
	}
}
