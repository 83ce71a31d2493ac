package com.google.android.youtube.core.model;

/**
 * A stream being played, as the stats tracker reports it to its listener.
 */
public final class Stream {

    /**
     * Not instantiable; the class only scopes the Info type.
     */
    private Stream() {
    }

    /** Describes the stream of one playback. */
    public static final class Info {
    }
}
