package com.google.android.youtube.core.playbackstats;

import android.net.Uri;

import com.google.android.youtube.core.async.Callback;
import com.google.android.youtube.core.async.GDataRequest;
import com.google.android.youtube.core.async.Requester;
import com.google.android.youtube.core.async.Tracker;
import com.google.android.youtube.core.model.AdInfo;
import com.google.android.youtube.core.model.Page;
import com.google.android.youtube.core.model.VideoEntry;
import com.google.android.youtube.core.model.VideoInfo;

/**
 * Source of video stats, ad stats and the requester behind them. Callers call release when they
 * are finished.
 */
public interface StatsProvider {

    Tracker getTracker();

    void fetchStatsById(String videoId, Callback<GDataRequest, VideoInfo> callback);
    void fetchStatsByUri(Uri uri, Callback<GDataRequest, VideoEntry> callback);
    Requester<GDataRequest, Page<VideoInfo>> getStatsRequester();
    void fetchAdStats(String url, Callback<GDataRequest, AdInfo> callback);
    void release();

}
