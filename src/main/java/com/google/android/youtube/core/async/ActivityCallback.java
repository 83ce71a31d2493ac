/*
 * Wraps a callback so that each result or error is handed to the activity's UI thread. The
 * request, result and exception are captured as finals so the Runnable can carry them across.
 */
package com.google.android.youtube.core.async;

import android.app.Activity;

/**
 * Delivers results on the activity's UI thread.
 */
public final class ActivityCallback<R, V> implements SubtitleCallback<R, V> {

    private final Activity activity;
    private final SubtitleCallback<R, V> target;

    private ActivityCallback(Activity activity, SubtitleCallback<R, V> target) {
        this.activity = activity;
        this.target = target;
    }

    public static <R, V> ActivityCallback<R, V> create(Activity activity, SubtitleCallback<R, V> target) {
        return new ActivityCallback<R, V>(activity, target);
    }

    @Override
    public void onResult(final R request, final V result) {
        // runOnUiThread runs the Runnable at once when called on the UI thread and queues it
        // otherwise, so delivery can happen before onResult returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                target.onResult(request, result);
            }
        });
    }

    @Override
    public void onError(final R request, final Exception exception) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                target.onError(request, exception);
            }
        });
    }
}
