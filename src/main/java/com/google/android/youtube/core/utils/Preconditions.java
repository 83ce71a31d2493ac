/*
 * Static checks that throw NullPointerException, IllegalArgumentException or IllegalStateException
 * when an argument or state is bad. The reference and string checks return their argument, so a
 * check can wrap an assignment.
 */
package com.google.android.youtube.core.utils;

import android.text.TextUtils;

/**
 * Argument and state checks that throw at once with the given message.
 */
public final class Preconditions {

    /**
     * No instances; all methods are static.
     */
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static String checkNotEmpty(String string, String message) {
        // TextUtils.isEmpty rejects both null and a zero-length string.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(message);
        }
        return string;
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
