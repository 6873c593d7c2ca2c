package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker, which the registries here do not serve: each hit is
 * written to the log under the tag "Analytics" instead of being sent.
 */
public class Tracker {

	public void send(Map<String, String> hit) {
		Log.i("Analytics", hit.toString());
	}
}
