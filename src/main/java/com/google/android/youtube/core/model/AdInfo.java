package com.google.android.youtube.core.model;

import android.net.Uri;

/**
 * An ad to play before a video: its stream and the addresses it links to.
 */
public final class AdInfo {

    public final Uri uri;
    public final String clickUrl;
    public final String infoUrl;
    private final boolean skippable;

    public AdInfo(Uri uri, String clickUrl, String infoUrl, boolean skippable) {
        this.uri = uri;
        this.clickUrl = clickUrl;
        this.infoUrl = infoUrl;
        this.skippable = skippable;
    }

    public boolean isSkippable() {
        return skippable;
    }
}
