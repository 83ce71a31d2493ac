package com.google.android.youtube.core.async;

/**
 * Receives the outcome of one request: its result or the exception that ended it.
 */
public interface SubtitleCallback<R, V> {

    void onResult(R request, V result);

    /**
     * The request is passed back so that one callback can serve several requests.
     */
    void onError(R request, Exception exception);
}
