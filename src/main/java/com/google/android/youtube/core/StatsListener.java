package com.google.android.youtube.core;

import com.google.android.youtube.core.model.Stream;

/**
 * Told by the stats tracker when a playback starts, stops, ends or its ad fails.
 */
public interface StatsListener {

    /**
     * stream and live describe the playback that the event belongs to.
     */
    void onPlaybackEvent(Stream.Info stream, boolean live);

    void onPlaybackEnded(Stream.Info stream, boolean live);

    void onAdError();
}
