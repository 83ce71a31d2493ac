package com.google.android.youtube.core.playbackstats;

import android.net.Uri;

import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.async.Request;
import com.google.android.youtube.core.async.Requester;
import com.google.android.youtube.core.async.Tracker;
import com.google.android.youtube.core.model.BrandingInfo;
import com.google.android.youtube.core.model.LiveStatus;
import com.google.android.youtube.core.model.Page;
import com.google.android.youtube.core.model.VideoEntry;
import com.google.android.youtube.core.model.VideoInfo;

/**
 * Source of video stats, ad stats and the requester behind them. Callers call release when they
 * are finished.
 */
public interface StatsProvider {

    Tracker getTracker();

    void requestVideo(String videoId, SubtitleCallback<Request, VideoInfo> callback);
    void fetchStatsById(String videoId, SubtitleCallback<Request, LiveStatus> callback);
    void fetchStatsByUri(Uri uri, SubtitleCallback<Request, VideoEntry> callback);
    Requester<Request, Page<VideoInfo>> getStatsRequester();
    void fetchAdStats(String url, SubtitleCallback<Request, BrandingInfo> callback);
    void release();

}
