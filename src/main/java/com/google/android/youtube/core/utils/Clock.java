package com.google.android.youtube.core.utils;

/**
 * The wall clock, behind a class so that time can be read in one place.
 */
public class Clock {

    /**
     * Milliseconds since the Unix epoch, as System.currentTimeMillis gives them.
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
