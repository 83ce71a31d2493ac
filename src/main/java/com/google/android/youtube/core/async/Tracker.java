package com.google.android.youtube.core.async;

/**
 * Makes the request for the first page of a playlist.
 */
public interface Tracker {

    /**
     * Only the first page; later pages follow each Page's nextRequest.
     */
    Request createRequest(String playlistId);
}
