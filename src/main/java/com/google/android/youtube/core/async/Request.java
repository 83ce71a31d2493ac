package com.google.android.youtube.core.async;

import android.net.Uri;

/**
 * A request for one resource of the video data service, such as a page of a playlist. A request
 * made from the answer to another one keeps that one as its previous request.
 */
public class Request {

    public final Uri uri;
    public final Request previous;

    public Request(Uri uri) {
        this(uri, null);
    }

    private Request(Uri uri, Request previous) {
        this.uri = uri;
        this.previous = previous;
    }

    /** The request next, continuing the chain that prev belongs to. */
    public static Request chain(Request next, Request prev) {
        return new Request(next.uri, prev);
    }

    @Override
    public String toString() {
        return String.valueOf(uri);
    }
}
