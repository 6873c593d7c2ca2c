/*
 * Application class that creates trackers lazily, one per enum name, and sends each game event as
 * a hit map. Every hit has category "game" and the event string as its action, and it always goes
 * through APP_TRACKER.
 */
package com.elvovia.games.twistychicks;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: keeps one analytics tracker per AnalyticsTrackers name and reports game events.
 */
public class TwistyChicksAnalyticsApp extends Application {

	private final Map<AnalyticsTrackers, Tracker> trackers = new EnumMap<AnalyticsTrackers, Tracker>(AnalyticsTrackers.class);

	/**
	 * This method is synchronized, so two threads asking for the same name at once cannot both
	 * create a tracker. Any later call gets the stored tracker back.
	 */
	public synchronized Tracker getTracker(AnalyticsTrackers name) {
		if (!trackers.containsKey(name)) {
			trackers.put(name, new Tracker());
		}
		return trackers.get(name);
	}

	public void sendEvent(String event) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("category", "game");
		hit.put("action", event);
		getTracker(AnalyticsTrackers.APP_TRACKER).send(hit);
	}
}
