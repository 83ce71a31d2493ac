package com.google.android.youtube.core.model;

/**
 * A video entry of the video data service, as the type of its answers by address.
 */
public final class VideoEntry {
}
