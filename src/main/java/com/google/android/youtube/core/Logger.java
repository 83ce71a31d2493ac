/*
 * Wraps android.util.Log under one fixed tag, with one method per level, plus logEvent, which logs
 * the name of its caller.
 */
package com.google.android.youtube.core;

import android.util.Log;

/**
 * The library's log, under one tag.
 */
public final class Logger {

    private static final String TAG = "YouTube";

    private Logger() {
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    /** Logs the name of the method that calls it. */
    public static void logEvent() {
        // Index 0 of a fresh Throwable's trace is logEvent itself, so index 1 is its caller.
        // Calling it through another helper would log that helper instead.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }
}
