/*
 * Holds Wrapper, which forwards each result and error unchanged to the callback it was built
 * around. Because its constructor is private, wrap is the only way to make one.
 */
package com.google.android.youtube.core.client;

import com.google.android.youtube.core.async.SubtitleCallback;

/**
 * Wrappers around client callbacks.
 */
public final class CallbackWrappers {

    private CallbackWrappers() {
    }

    /** Hands each answer on to the wrapped callback. */
    public static final class Wrapper<R, V> implements SubtitleCallback<R, V> {

        private final SubtitleCallback<R, V> target;

        private Wrapper(SubtitleCallback<R, V> target) {
            this.target = target;
        }

        /**
         * Returns the interface type, so callers see only a SubtitleCallback.
         */
        public static <R, V> SubtitleCallback<R, V> wrap(SubtitleCallback<R, V> target) {
            return new Wrapper<R, V>(target);
        }

        @Override
        public void onResult(R request, V result) {
            target.onResult(request, result);
        }

        @Override
        public void onError(R request, Exception exception) {
            target.onError(request, exception);
        }
    }
}
