package com.google.android.youtube.core.model;

/**
 * One subtitle language of a video; an empty language code stands for "subtitles off".
 */
public final class SubtitleTrack {

    public final String languageCode;
    public final String name;
    /** Where the captions of this track are fetched. */
    public final String uri;

    /**
     * Each value is kept as given and none is checked, so null and empty stay distinct.
     */
    public SubtitleTrack(String languageCode, String name, String uri) {
        this.languageCode = languageCode;
        this.name = name;
        this.uri = uri;
    }

    /** The track for the given video; its address already names the video. */
    public SubtitleTrack(SubtitleTrack track, String videoId) {
        this(track.languageCode, track.name, track.uri);
    }

    @Override
    public String toString() {
        // Returns the name as is, so this is null when the track has no name.
        return name;
    }
}
