package com.google.android.youtube.core.playbackstats;

import android.net.Uri;
import android.os.Handler;

import com.google.android.youtube.core.model.Stream;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.model.VideoStats;

/**
 * A playback's stats tracker as the player sees it: the player posts its message codes to
 * getHandler() and reports the stream, the video and the viewer's actions.
 */
public interface PlaybackListener extends StatsTracker {

    void setStream(Uri streamUri, boolean isLive);

    void setVideo(VideoInfo videoInfo, VideoStats videoStats, Stream.Info playbackStream);

    void shutdown();

    void onAdClicked();

    void onAdSkipped();

    void onFullscreenExited();

    void onFullscreenEntered();

    /**
     * Messages the player posts here run on the thread of this handler's looper, not on the
     * player's own thread.
     */
    Handler getHandler();

    void videoStarted();

    void onPlaybackStarted();

    void pausePings();

    void resumePings();

    boolean isTrackingEnabled();
}
