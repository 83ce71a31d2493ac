/*
 * Stand-in for the player library's usage analytics (the analytics service can't be had here):
 * each event is recorded in the log under the tag "Analytics".
 */
package com.google.android.youtube.core;

import android.util.Log;

import com.google.android.youtube.core.model.VideoStream;

public class Analytics {

	private static final String TAG = "Analytics";

	public void setPlaybackState(VideoStream.Type type, boolean playing) {
		Log.i(TAG, "playback state " + type + " playing=" + playing);
	}

	public void logUserAction() {
		Log.i(TAG, "user action");
	}

	public void logQualityToggle() {
		Log.i(TAG, "quality toggle");
	}
}
