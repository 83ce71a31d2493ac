/*
 * Caches analytics trackers by TrackerName, creating each one on its first request.
 */
package com.welvirix.champions;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Holds one analytics tracker per kind, made on first use.
 */
public class MyApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that concurrent first calls for one name build a single Tracker.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {
			trackers.put(trackerId, new Tracker(trackerId.name()));
		}
		return trackers.get(trackerId);
	}
}
