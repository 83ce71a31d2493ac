package com.google.android.youtube.core.playbackstats;

/**
 * Marks the classes that track a playback's stats.
 */
public interface StatsTracker {
}
