/*
 * Joins StatsTrackerBase construction with a StatsProvider in which every method throws
 * UnsupportedOperationException. Any lookup, getter or release call on a plain instance therefore
 * fails at once.
 */
package com.google.android.youtube.core.playbackstats;

import android.net.Uri;

import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.async.Request;
import com.google.android.youtube.core.async.Requester;
import com.google.android.youtube.core.async.Tracker;
import com.google.android.youtube.core.converter.Parser;
import com.google.android.youtube.core.model.BrandingInfo;
import com.google.android.youtube.core.model.LiveStatus;
import com.google.android.youtube.core.model.Page;
import com.google.android.youtube.core.model.VideoEntry;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.utils.Clock;

import java.util.concurrent.Executor;

import org.apache.http.client.HttpClient;

public class StubStatsTracker extends StatsTrackerBase implements StatsProvider {

    public StubStatsTracker(final Executor executor, final HttpClient httpClient,
            Parser parser, Clock clock) {
        // All four arguments go unchanged to StatsTrackerBase.
        super(executor, httpClient, parser, clock);
    }

    @Override
    public Tracker getTracker() {
        // This method and the other non-final ones can be overridden by subclasses to supply real
        // results; here they only throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public void requestVideo(String videoId, SubtitleCallback<Request, VideoInfo> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void requestLiveStatus(String liveId, SubtitleCallback<Request, LiveStatus> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void requestVideoEntry(Uri uri, SubtitleCallback<Request, VideoEntry> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Requester<Request, Page<VideoInfo>> getPlaylistRequester() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void requestBranding(String url, SubtitleCallback<Request, BrandingInfo> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void release() {
        // Being final, release cannot be overridden, so every instance, subclasses included,
        // throws on release.
        throw new UnsupportedOperationException();
    }
    
}
