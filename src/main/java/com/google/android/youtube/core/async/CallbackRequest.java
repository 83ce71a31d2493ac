/*
 * Guards a callback with a volatile flag: cancel() sets it, and every onResult or onError arriving
 * afterwards is dropped.
 */
package com.google.android.youtube.core.async;

/**
 * A callback that can be cancelled: after cancel() nothing more reaches the wrapped callback.
 */
public final class CallbackRequest<R, V> implements SubtitleCallback<R, V> {

    private final SubtitleCallback<R, V> target;
    /**
     * Volatile, so a cancel made on one thread is seen by a worker thread that delivers the
     * result.
     */
    private volatile boolean canceled;

    private CallbackRequest(SubtitleCallback<R, V> target) {
        this.target = target;
    }

    public static <R, V> CallbackRequest<R, V> of(SubtitleCallback<R, V> target) {
        return new CallbackRequest<R, V>(target);
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public void onResult(R request, V result) {
        // A delivery that has already passed this check when cancel() runs still reaches the
        // target.
        if (!canceled) {
            target.onResult(request, result);
        }
    }

    @Override
    public void onError(R request, Exception exception) {
        if (!canceled) {
            target.onError(request, exception);
        }
    }
}
