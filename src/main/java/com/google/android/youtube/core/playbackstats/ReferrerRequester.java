package com.google.android.youtube.core.playbackstats;

import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.model.SubtitleCaptions;
import com.google.android.youtube.core.model.SubtitleTrack;

import java.util.List;

/**
 * Requests go through a Callback keyed by the track or key string that was asked for.
 */
public interface ReferrerRequester {

    void requestReferrer(final SubtitleTrack track, final SubtitleCallback<SubtitleTrack, SubtitleCaptions> callback);

    void requestReferrersByKey(final String key, final SubtitleCallback<String, List<SubtitleTrack>> callback);

}
