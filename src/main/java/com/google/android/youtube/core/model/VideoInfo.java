package com.google.android.youtube.core.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.youtube.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One video as the video data service describes it.
 */
public final class VideoInfo {

    public enum Status {
        /**
         * The video data client also falls back to this state when the answer names no status.
         */
        PLAYABLE(R.string.video_not_available),
        PROCESSING(R.string.processing_video);

        /** The message shown when the video can't be played in this state. */
        public final int messageId;

        Status(int messageId) {
            this.messageId = messageId;
        }
    }

    public String id;
    /** The branding address; videos without one have no branding. */
    public String statsId;
    /** The live event's id; only live videos have one. */
    public String liveId;
    public String category;
    public Uri thumbnailUri;
    /** The subtitles address; videos without one have no subtitles. */
    public Uri uri;
    public String subtitleLanguage;
    /** Seconds. */
    public int duration;
    public boolean progressPingsEnabled;
    public boolean captionsEnabled;
    public boolean defaultTrack;
    public boolean embeddable;
    public boolean is3d;
    public boolean adultContent;
    public boolean hasCaptions;
    public Status status;
    public List<String> blockedCountries = new ArrayList<String>();
    public List<VideoStream> streams = new ArrayList<VideoStream>();

    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    public boolean hasBranding() {
        // Null and empty both count as no branding.
        return !TextUtils.isEmpty(statsId);
    }

    public boolean isLive() {
        // Null and empty both count as not live.
        return !TextUtils.isEmpty(liveId);
    }

    public boolean isMovie() {
        // Exact, case-sensitive match; a null category is not a movie.
        return "Movies".equals(category);
    }

    public boolean isAllowedIn(String country) {
        // The code must match a blocked entry exactly as written; an empty block list allows every
        // country.
        return !blockedCountries.contains(country);
    }
}
