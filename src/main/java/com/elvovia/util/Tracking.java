package com.elvovia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the application context and the save-data preferences for tracking.
 */
public class Tracking {

	private static Context context;
	private static SharedPreferences preferences;

	public static void init(Context ctx, SharedPreferences prefs) {
		context = ctx.getApplicationContext();
		preferences = prefs;
	}
}
