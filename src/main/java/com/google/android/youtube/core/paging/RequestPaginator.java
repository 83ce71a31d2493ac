/*
 * Steps through a list of VideoInfo that loads page by page, appending each page's items and
 * holding the request for the following page until paging ends. Navigation goes through goTo,
 * which either delivers the item at a position or, when no later item is loaded and more pages
 * exist, requests a page and replays goTo once it arrives. The loading flag keeps a single page
 * request in flight.
 */
package com.google.android.youtube.core.paging;

import com.google.android.youtube.core.async.Request;
import com.google.android.youtube.core.async.Requester;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.model.Page;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RequestPaginator implements ListPaginator<Request, VideoInfo>
{
    private final List<VideoInfo> items;
    private final Requester<Request, Page<VideoInfo>> requester;
    private final Request initialRequest;
    /**
     * Atomic so hasNext() and hasPrevious() can be read without taking the lock.
     */
    private final AtomicBoolean hasNext;
    private final AtomicBoolean hasPrevious;
    private Request nextRequest;
    private Request lastResponseRequest;
    private SubtitleCallback<Request, VideoInfo> callback;
    private boolean loading;
    private int index;
    private int pageIndex;
    private SubtitleCallback<Request, Page<VideoInfo>> loadCallback;

    public RequestPaginator(Requester<Request, Page<VideoInfo>> requester,
        Request initialRequest, int startIndex)
    {
        this.initialRequest = Preconditions.checkNotNull(initialRequest, "initialRequest cannot be null");
        this.nextRequest = initialRequest;
        this.requester = Preconditions.checkNotNull(requester, "requester cannot be null");
        Preconditions.checkArgument(startIndex >= 0, "startIndex=" + startIndex + " must be >= 0");
        // Starts one before startIndex so the first next() moves to startIndex; first() ignores it
        // and goes to 0.
        this.index = startIndex - 1;
        items = new ArrayList<VideoInfo>();
        hasNext = new AtomicBoolean();
        hasPrevious = new AtomicBoolean();
        loadCallback = new SubtitleCallback<Request, Page<VideoInfo>>()
        {

            @Override
            public void onError(Request request, Exception exception)
            {
                deliverError(exception);
            }

            @Override
            public void onResult(Request request, Page<VideoInfo> result)
            {
                synchronized (RequestPaginator.this)
                {
                    items.addAll(result.items);
                    lastResponseRequest = request;
                    // An empty page ends paging even when it names a next request, so goTo stops
                    // asking for more pages.
                    if (result.items.isEmpty() || result.nextRequest == null)
                    {
                        nextRequest = null;
                    } else
                    {
                        nextRequest = Request.chain(result.nextRequest, nextRequest);
                    }
                    // If reset() cleared loading meanwhile, the page is kept but nothing is
                    // delivered; otherwise the latest target in pageIndex is replayed.
                    if (loading)
                    {
                        loading = false;
                        goTo(pageIndex);
                    }
                }
            }
        };
    }

    private synchronized void goTo(int position)
    {
        // Positions below -1 are clamped, so previous() at the start settles on -1 and delivers
        // null with hasPrevious false.
        position = Math.max(position, -1);
        boolean inRange = position >= 0 && position < items.size();
        boolean hasPreviousPage = position > 0;
        boolean hasNextPage = position + 1 < items.size();
        VideoInfo video = inRange ? items.get(position) : null;
        // Fetches whenever no item follows position and more pages exist, even if position itself
        // is loaded, so hasNext is known before delivery: with 10 items and nextRequest set,
        // goTo(9) loads a page first, and once items holds 20 it delivers items[9] with hasNext
        // true.
        if (!hasNextPage && nextRequest != null)
        {
            requestPage(position);
        } else
        {
            // index moves only on delivery; past the last item with no pages left it still
            // advances, and null is delivered.
            index = position;
            deliver(video, hasPreviousPage, hasNextPage);
        }
    }

    private synchronized void deliver(VideoInfo video, boolean hasPreviousPage, boolean hasNextPage)
    {
        this.loading = false;
        hasPrevious.set(hasPreviousPage);
        hasNext.set(hasNextPage);
        // Every item carries the request of the most recently loaded page, not its own page, and
        // null before any page arrives; the callback runs under this object's lock.
        callback.onResult(lastResponseRequest, video);
    }

    private synchronized void deliverError(Exception exception)
    {
        loading = false;
        callback.onError(lastResponseRequest, exception);
    }

    private synchronized void requestPage(int position)
    {
        Preconditions.checkState(nextRequest != null, "there is no next page");
        // Overwritten even while a request is in flight, so only the latest target is delivered
        // after the page arrives.
        pageIndex = position;
        if (!loading)
        {
            loading = true;
            requester.request(nextRequest, loadCallback);
        }
    }

    @Override
    public final synchronized void next()
    {
        Preconditions.checkNotNull(callback, "call setCallback() first");
        goTo(index + 1);
    }

    @Override
    public final void setCallback(SubtitleCallback<Request, VideoInfo> callback)
    {
        this.callback = Preconditions.checkNotNull(callback, "callback cannot be null");
    }

    @Override
    public final synchronized void previous()
    {
        Preconditions.checkNotNull(callback, "call setCallback() first");
        goTo(index - 1);
    }

    @Override
    public final synchronized void first()
    {
        Preconditions.checkNotNull(callback, "call setCallback() first");
        goTo(0);
    }

    @Override
    public final boolean hasNext()
    {
        return hasNext.get();
    }

    @Override
    public final boolean hasPrevious()
    {
        return hasPrevious.get();
    }

    @Override
    public final synchronized void reset()
    {
        // Only clears loading; loaded items, index and nextRequest stay, and an in-flight page is
        // still appended when it arrives.
        loading = false;
    }

}
