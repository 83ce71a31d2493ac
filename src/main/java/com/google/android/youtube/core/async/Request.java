package com.google.android.youtube.core.async;

import android.net.Uri;

/**
 * A request for one resource of the video data service, such as a page of a playlist.
 */
public class Request {

    public final Uri uri;

    public Request(Uri uri) {
        this.uri = uri;
    }

    /** The request next, continuing the chain that prev belongs to. */
    public static Request chain(Request next, Request prev) {
        return new Request(next.uri);
    }

    @Override
    public String toString() {
        // A null URI prints as "null" instead of throwing.
        return String.valueOf(uri);
    }
}
