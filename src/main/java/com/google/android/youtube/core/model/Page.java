package com.google.android.youtube.core.model;

import com.google.android.youtube.core.async.Request;

import java.util.List;

/**
 * One page of a list, with the request for the page after it, or null on the last page.
 */
public final class Page<V> {

    public final List<V> items;
    public final Request nextRequest;

    public Page(List<V> items, Request nextRequest) {
        // The list is stored as given, so later changes to it show here.
        this.items = items;
        this.nextRequest = nextRequest;
    }
}
