/*
 * Implements StatsTracker while declaring no fields or methods of its own.
 */
package com.google.android.youtube.core.playbackstats;

public final class NoOpStatsTracker implements StatsTracker {

}
