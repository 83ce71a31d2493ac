/*
 * Like ActivityCallback, but posts to any Handler, so results reach the thread that owns the
 * handler's Looper. Each delivery is queued as a message instead of running inline.
 */
package com.google.android.youtube.core.async;

import android.os.Handler;

/**
 * Delivers results on the thread of a handler.
 */
public final class HandlerCallback<R, V> implements SubtitleCallback<R, V> {

    private final Handler handler;
    private final SubtitleCallback<R, V> target;

    private HandlerCallback(Handler handler, SubtitleCallback<R, V> target) {
        this.handler = handler;
        this.target = target;
    }

    public static <R, V> HandlerCallback<R, V> wrap(Handler handler, SubtitleCallback<R, V> target) {
        return new HandlerCallback<R, V>(handler, target);
    }

    @Override
    public void onResult(final R request, final V result) {
        // post queues even when called on the handler's own thread, so the target runs only after
        // the current message finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onResult(request, result);
            }
        });
    }

    @Override
    public void onError(final R request, final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onError(request, exception);
            }
        });
    }
}
