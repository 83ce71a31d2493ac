package com.google.android.youtube.core.model;

/**
 * The high and low quality streams chosen for a video; both are the same stream when there is
 * nothing to toggle between.
 */
public final class VideoStreams {

    public final VideoStream hq;
    public final VideoStream lq;
    public final boolean supportsToggle;

    public VideoStreams(VideoStream hq, VideoStream lq) {
        this.hq = hq;
        this.lq = lq;
        // Compares references, so two distinct but equal stream objects still count as toggleable.
        this.supportsToggle = hq != lq;
    }
}
