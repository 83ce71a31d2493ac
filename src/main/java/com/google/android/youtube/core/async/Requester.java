package com.google.android.youtube.core.async;

/**
 * Carries out requests and answers each through its callback.
 */
public interface Requester<R, V> {

    void request(R request, SubtitleCallback<R, V> callback);
}
