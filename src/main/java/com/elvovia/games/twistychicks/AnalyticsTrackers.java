package com.elvovia.games.twistychicks;

/**
 * The trackers that the app reports to.
 */
public enum AnalyticsTrackers {
	APP_TRACKER
}
