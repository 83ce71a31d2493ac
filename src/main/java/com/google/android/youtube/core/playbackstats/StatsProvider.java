/*
 * Declares lookups for a video, a live status, a video entry and branding, each answering through
 * a SubtitleCallback keyed by the Request. By contrast, getTracker and getPlaylistRequester return
 * their objects directly.
 */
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
 * Source of videos, live status, branding and the playlist page requester. Callers call release
 * when they are finished.
 */
public interface StatsProvider {

    Tracker getTracker();

    void requestVideo(String videoId, SubtitleCallback<Request, VideoInfo> callback);
    void requestLiveStatus(String liveId, SubtitleCallback<Request, LiveStatus> callback);
    void requestVideoEntry(Uri uri, SubtitleCallback<Request, VideoEntry> callback);
    Requester<Request, Page<VideoInfo>> getPlaylistRequester();
    void requestBranding(String url, SubtitleCallback<Request, BrandingInfo> callback);
    void release();

}
