package com.google.android.youtube.core.model;

/**
 * A local source of videos for a paginator; the paginators load through the video data client instead.
 */
public final class DataSource {
}
