package com.google.android.youtube.core.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking addresses of an ad playback, pinged at each of its events.
 */
public final class VideoStats {

    /** The ad's video, or null for ad stats without an ad video. */
    public Object adVideo;
    /**
     * Each list starts empty rather than null, so an event with no tracking addresses can be
     * iterated without a check. The fields are public and can still be replaced.
     */
    public List<Uri> impressionUris = new ArrayList<Uri>();
    public List<Uri> startUris = new ArrayList<Uri>();
    public List<Uri> resumeUris = new ArrayList<Uri>();
    public List<Uri> pauseUris = new ArrayList<Uri>();
    public List<Uri> closeUris = new ArrayList<Uri>();
    public List<Uri> firstQuartileUris = new ArrayList<Uri>();
    public List<Uri> midpointUris = new ArrayList<Uri>();
    public List<Uri> thirdQuartileUris = new ArrayList<Uri>();
    public List<Uri> engagedViewUris = new ArrayList<Uri>();
    public List<Uri> completeUris = new ArrayList<Uri>();
    public List<Uri> clickUris = new ArrayList<Uri>();
    public List<Uri> fullscreenUris = new ArrayList<Uri>();
    public List<Uri> exitFullscreenUris = new ArrayList<Uri>();
    public List<Uri> skipUris = new ArrayList<Uri>();
}
