package com.google.android.youtube.core.model;

/**
 * Whether a live event's stream is on the air, or when it starts.
 */
public final class LiveStatus {

    private final boolean available;
    /** When the event starts, in milliseconds since the epoch. */
    public final long startTime;

    /**
     * Both values are set once and never change.
     */
    public LiveStatus(boolean available, long startTime) {
        this.available = available;
        this.startTime = startTime;
    }

    public boolean isAvailable() {
        return available;
    }
}
