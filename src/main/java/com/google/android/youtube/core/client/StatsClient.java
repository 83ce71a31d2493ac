/*
 * Builds a PlaybackStatsTracker with itself as listener and maps the controller's calls onto it. A
 * playback request starts a video, a stream change sets the stream, release shuts the tracker
 * down, and suspend, back and the two reset calls pause or resume pings. Calls with no tracker
 * counterpart are only logged. The tracker's own reports come back through the three StatsListener
 * methods, which also only log.
 */
package com.google.android.youtube.core.client;

import android.content.Context;
import android.net.Uri;

import com.google.android.youtube.core.Logger;
import com.google.android.youtube.core.StatsListener;
import com.google.android.youtube.core.model.AdInfo;
import com.google.android.youtube.core.model.Stream;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.model.VideoStream;
import com.google.android.youtube.core.playbackstats.PlaybackListener;
import com.google.android.youtube.core.playbackstats.PlaybackStatsTracker;
import com.google.android.youtube.core.utils.Clock;

import java.util.concurrent.Executor;

import org.apache.http.client.HttpClient;

/**
 * Reports the controller's playbacks to the stats tracker; the player posts its own events to
 * the same tracker.
 */
public class StatsClient implements StatsListener {

    private final PlaybackListener tracker;
    /**
     * Set on each playback request from the video and read when the stream changes; it is false
     * before the first request.
     */
    private boolean live;

    public StatsClient(HttpClient httpClient, Executor executor, Clock clock, Context context) {
        // The tracker receives this object as its listener, so its reports arrive at the
        // StatsListener methods at the bottom.
        this.tracker = new PlaybackStatsTracker(httpClient, executor, clock, context, this);
    }

    public PlaybackListener getTracker() {
        return tracker;
    }

    /**
     * reset() pauses pings while onReset() resumes them, so the two calls are not interchangeable.
     */
    public void reset() {
        tracker.pausePings();
    }

    /**
     * Only the video is used. Its live flag is stored so that a later onStreamChanged can tell the
     * tracker whether the stream is live.
     */
    public void onPlaybackRequested(VideoInfo video, AdInfo ad, VideoStream.Type type) {
        live = video.isLive();
        tracker.videoStarted();
        tracker.setVideo(video, null, null);
    }

    /** Stats pings carry no "do not count" mark. */
    public boolean isDncEnabled() {
        return false;
    }

    public void onStreamChanged(Uri uri, int format) {
        // The format is not passed on; the stream is marked live or not by the last requested
        // video.
        tracker.setStream(uri, live);
    }

    public void onAdLoad(Uri uri, boolean resumed) {
        Logger.debug("ad loaded " + uri);
    }

    public void onAdClick() {
        tracker.onAdClicked();
    }

    public void onAdPlayed() {
        tracker.onAdSkipped();
    }

    public void onAdCompleted() {
        Logger.debug("ad completed");
    }

    public void onInfoClick() {
        Logger.debug("ad info clicked");
    }

    public void release() {
        tracker.shutdown();
    }

    public void onSuspend() {
        tracker.pausePings();
    }

    public void onBack() {
        tracker.resumePings();
    }

    public void onReset() {
        tracker.resumePings();
    }

    @Override
    public void onPlaybackEvent(Stream.Info stream, boolean live) {
        Logger.verbose("playback event, live=" + live);
    }

    @Override
    public void onPlaybackEnded(Stream.Info stream, boolean live) {
        Logger.verbose("playback ended, live=" + live);
    }

    @Override
    public void onAdError() {
        Logger.warn("ad playback failed");
    }
}
