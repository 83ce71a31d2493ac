/*
 * Stand-in for the player library's ads client (the ad service can't be had here): every video
 * is answered with "no ad", so the video itself plays.
 */
package com.google.android.youtube.core.client;

import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.model.AdInfo;

public class AdsClient {

	public void fetchAds(String videoId, SubtitleCallback<String, AdInfo> callback) {
		callback.onResult(videoId, null);
	}

	public void setHq(boolean hq) {
	}

	public void stopAds() {
	}
}
