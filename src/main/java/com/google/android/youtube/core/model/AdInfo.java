package com.google.android.youtube.core.model;

import android.net.Uri;

/**
 * An ad to play before a video: its stream and the addresses it links to.
 */
public final class AdInfo {

    public Uri uri;
    public String clickUrl;
    public String infoUrl;
    private boolean skippable;

    public boolean isSkippable() {
        return skippable;
    }
}
