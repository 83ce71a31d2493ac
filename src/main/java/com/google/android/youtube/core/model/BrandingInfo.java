package com.google.android.youtube.core.model;

/**
 * The channel branding shown over a video.
 */
public final class BrandingInfo {

    public final String title;

    public BrandingInfo(String title) {
        this.title = title;
    }
}
