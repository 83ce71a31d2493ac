/*
 * Steps through a fixed list of video ids, fetching each VideoInfo from the client only when its
 * position is first reached and caching it, with the request that produced it, in arrays indexed
 * by position. goTo delivers a cached or out-of-range position at once; otherwise it starts a
 * fetch whose PageCallback stores the result and replays goTo on the latest pending target. The
 * loading flag keeps one fetch running at a time.
 */
package com.google.android.youtube.core.paging;

import com.google.android.youtube.core.async.Request;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.model.DataSource;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.playbackstats.StatsProvider;
import com.google.android.youtube.core.utils.Preconditions;

import java.util.List;

public final class VideoIdPaginator implements ListPaginator<Request, VideoInfo>
{
    private final List<String> videoIds;
    private final DataSource dataSource;
    /**
     * Slots are sized once from videoIds at construction; a null slot means that position has not
     * been fetched yet.
     */
    private final VideoInfo[] loadedVideos;
	/**
	 * Holds each slot's request so cached deliveries report the request that fetched them.
	 */
	private final Request[] loadedIds;
    private final StatsProvider client;
    private boolean hasNextPage;
    private boolean hasPreviousPage;
    private int index;
	private SubtitleCallback<Request, VideoInfo> callback;
    private boolean loading;
    private int pendingIndex;

    public VideoIdPaginator(List<String> videoIds, StatsProvider client, int startIndex)
    {
        this.client = Preconditions.checkNotNull(client, "gdataClient cannot be null");
        this.videoIds = Preconditions.checkNotNull(videoIds, "videoIds cannot be null");
        this.dataSource = null;
        // Any startIndex is accepted for an empty list; there goTo finds nothing in range and
        // delivers null with hasNext false.
        Preconditions.checkArgument(
            startIndex >= 0 && startIndex < videoIds.size() || videoIds.size() == 0, "startIndex="
                + startIndex + " must be >= 0 and < videoIds.size()=" + videoIds.size());
        // One before startIndex, so the first next() lands on startIndex.
        this.index = startIndex - 1;
        this.loadedVideos = new VideoInfo[videoIds.size()];
        this.loadedIds = new Request[videoIds.size()];
        this.pendingIndex = -1;
    }

    private synchronized void goTo(int position)
    {
        position = Math.max(position, -1);
        boolean inRange = position >= 0 && position < videoIds.size();
        boolean hasPreviousPage = position > 0;
        boolean hasNextPage = position + 1 < videoIds.size();
        VideoInfo video = inRange ? loadedVideos[position] : null;
        Request request = inRange ? loadedIds[position] : null;
        // Example with three ids and startIndex 0: next() calls goTo(0), slot 0 is empty, so id 0
        // is fetched; the result fills slot 0, and goTo(0) delivers it with hasPrevious false and
        // hasNext true, since 1 < 3.
        if (video == null && inRange)
        {
            requestPage(position);
        } else
        {
            this.index = position;
            deliver(video, request, hasPreviousPage, hasNextPage);
        }
    }

	private synchronized void deliverError(Request request, Exception exception)
    {
        this.loading = false;
        callback.onError(request, exception);
    }

	private synchronized void deliver(VideoInfo video, Request request, boolean hasPreviousPage, boolean hasNextPage)
    {
        this.loading = false;
        this.hasPreviousPage = hasPreviousPage;
        this.hasNextPage = hasNextPage;
        callback.onResult(request, video);
    }

	private synchronized void requestPage(int position)
    {
        // Overwritten even while a fetch runs, so rapid navigation skips intermediate positions
        // and only the last target is delivered afterwards.
        pendingIndex = position;
        if (!loading)
        {
            loading = true;

            // dataSource is never set, so loading always goes through the client
            if (dataSource != null)
            {
                videoIds.get(position);
                new PageCallback(position);
                client.release();
            } else
            {
                // PageCallback is bound to this position, so the result fills the slot that was
                // fetched even if pendingIndex has moved on.
                client.requestVideo(videoIds.get(position), new PageCallback(position));
            }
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
        this.callback = Preconditions.checkNotNull(callback);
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
    public final synchronized boolean hasNext()
    {
        return hasNextPage;
    }

    @Override
    public final synchronized boolean hasPrevious()
    {
        return hasPreviousPage;
    }

    @Override
    public final synchronized void reset()
    {
        loading = false;
    }

    private final class PageCallback implements SubtitleCallback<Request, VideoInfo>
    {
        private final int index;

        public PageCallback(int index)
        {
            this.index = index;
        }

        @Override
        public final void onError(Request request, Exception exception)
        {
            // Clears loading but leaves the slot empty, so navigating to that position again
            // retries the fetch.
            deliverError(request, exception);
        }

        @Override
        public final void onResult(Request request, VideoInfo videoInfo)
        {
            synchronized (VideoIdPaginator.this)
            {
                // Stored even when reset() has cleared loading, so a later visit to this position
                // is served from the cache without fetching.
                loadedVideos[index] = videoInfo;
                loadedIds[index] = request;
                if (loading)
                {
                    loading = false;
                    goTo(pendingIndex);
                }
            }
        }
    }
}
