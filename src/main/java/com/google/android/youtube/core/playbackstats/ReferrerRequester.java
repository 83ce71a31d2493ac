package com.google.android.youtube.core.playbackstats;

import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.model.SubtitleCaptions;
import com.google.android.youtube.core.model.SubtitleTrack;

import java.util.List;

/**
 * Requests go through a callback keyed by the track or video id that was asked for.
 */
public interface ReferrerRequester {

    void requestCaptions(final SubtitleTrack track, final SubtitleCallback<SubtitleTrack, SubtitleCaptions> callback);

    void requestTracks(final String videoId, final SubtitleCallback<String, List<SubtitleTrack>> callback);

}
