package com.google.android.youtube.api;

import android.app.Activity;

/**
 * Entry point of the player library: keeps the developer key that the video data client sends.
 */
public final class YouTube {

    /**
     * Null until initialize runs. The shared clients read it only once, when they are first made.
     */
    private static String developerKey;

    private YouTube() {
    }

    public static void initialize(Activity activity, String devKey) {
        developerKey = devKey;
    }

    public static String getDeveloperKey() {
        return developerKey;
    }
}
