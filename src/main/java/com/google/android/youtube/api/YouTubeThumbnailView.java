/*
 * Shows a video's thumbnail in an ImageView, either for a single video id or for an entry of a
 * playlist that can be stepped through. Each load runs in two stages: the stats provider looks up
 * the VideoInfo, then VideoCallback asks the bitmap loader for its thumbnailUri and ImageCallback
 * sets the image. Both stages are wrapped with a Handler on the main looper, and activeRequest
 * always holds the newest stage, so starting another video or playlist step cancels whatever is
 * still pending. Failures at either stage, and a null VideoInfo, reach the optional
 * OnThumbnailLoadedListener as onThumbnailError.
 */
package com.google.android.youtube.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.android.youtube.api.internal.ThumbnailManager;
import com.google.android.youtube.core.Logger;
import com.google.android.youtube.core.async.CallbackRequest;
import com.google.android.youtube.core.async.HandlerCallback;
import com.google.android.youtube.core.async.Request;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.paging.Paginator;
import com.google.android.youtube.core.paging.Paginators;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.playbackstats.BitmapLoader;
import com.google.android.youtube.core.playbackstats.StatsProvider;
import com.google.android.youtube.core.utils.Preconditions;

import java.util.NoSuchElementException;

public final class YouTubeThumbnailView extends ImageView {
    private final BitmapLoader thumbnailLoader;
    private final ImageCallback imageCallback;
    /**
     * The one request whose result may still update this view: the video lookup from
     * createRequest, then the bitmap load once that lookup succeeds.
     */
    private CallbackRequest<?, ?> activeRequest;
    private final VideoCallback videoCallback;
    private final StatsProvider videoLoader;
    /**
     * Null until setPlaylist; the playlist navigation methods throw IllegalStateException while it
     * is null.
     */
    private Paginator<Request, VideoInfo> playlistPager;
    private final Handler handler;
    /**
     * May be null; both callbacks read it each time they fire, so it can be set or changed after a
     * load has started.
     */
    private OnThumbnailLoadedListener thumbnailLoadedListener;

    public interface OnThumbnailLoadedListener {
        void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, Exception exception);

        void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView);
    }

    private final class ImageCallback implements SubtitleCallback<Uri, Bitmap> {
        public final void onError(Uri key, Exception exception) {
            Logger.error("Error loading ThumbnailView: " + exception.getMessage());
            if (thumbnailLoadedListener != null) {
                thumbnailLoadedListener.onThumbnailError(YouTubeThumbnailView.this, exception);
            }
        }

        public final void onResult(Uri key, Bitmap result) {
            setImageBitmap(result);
            if (thumbnailLoadedListener != null) {
                thumbnailLoadedListener.onThumbnailLoaded(YouTubeThumbnailView.this);
            }
        }
    }

    private final class VideoCallback implements SubtitleCallback<Request, VideoInfo> {
        public final void onError(Request key, Exception exception) {
            Logger.error("Error loading ThumbnailView: " + exception.getMessage());
            if (thumbnailLoadedListener != null) {
                thumbnailLoadedListener.onThumbnailError(YouTubeThumbnailView.this, exception);
            }
        }

        public final void onResult(Request key, VideoInfo videoInfo) {
            // A null lookup result is reported as an error and no bitmap load starts, leaving
            // activeRequest on the finished lookup.
            if (videoInfo == null) {
                if (thumbnailLoadedListener != null) {
                    thumbnailLoadedListener.onThumbnailError(YouTubeThumbnailView.this, new IllegalStateException("Error loading ThumbnailView: got null response from video callback"));
                }
                return;
            }
            CallbackRequest<Uri, Bitmap> request = CallbackRequest.of(imageCallback);
            // Replacing the active request means a later setVideo, setPlaylist or playlist step
            // also cancels this bitmap load.
            activeRequest = request;
            thumbnailLoader.loadPreview(videoInfo.thumbnailUri, HandlerCallback.wrap(handler, request));
        }
    }

    public YouTubeThumbnailView(Context context) {
        this(context, null);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        ThumbnailManager manager = ThumbnailManager.getInstance();
        // Bound to the main looper so the wrapped callbacks are tied to the UI thread, whichever
        // thread constructs the view.
        this.handler = new Handler(Looper.getMainLooper());
        this.videoLoader = manager.getStatsProvider();
        this.thumbnailLoader = manager.getBitmapLoader();
        this.videoCallback = new VideoCallback();
        this.imageCallback = new ImageCallback();
    }

    public final void setPlaylist(String playlistId) {
        // Starts at index 0.
        setPlaylist(playlistId, 0);
    }

    public final void setOnThumbnailLoadedListener(OnThumbnailLoadedListener onThumbnailLoadedListener) {
        this.thumbnailLoadedListener = onThumbnailLoadedListener;
    }

    public final void setPlaylist(String playlistId, int startIndex) {
        Preconditions.checkNotEmpty(playlistId, "playlistId cannot be null or empty");
        if (this.playlistPager != null) {
            // The old pager is reset before being replaced; createRequest below also cancels its
            // pending load.
            this.playlistPager.reset();
        }
        this.playlistPager = Paginators.createPaginatorAt(this.videoLoader, playlistId, startIndex);
        // The callback is installed before next() so the first step reports to this fresh request
        // rather than a cancelled one.
        this.playlistPager.setCallback(createRequest());
        this.playlistPager.next();
    }

    public final void setVideo(String videoId) {
        Preconditions.checkNotEmpty(videoId, "videoId cannot be empty");
        // createRequest cancels any earlier video, playlist or bitmap load first, so only this
        // lookup can change the image.
        this.videoLoader.requestVideo(videoId, createRequest());
    }

    // Cancels any pending load and returns a main-thread callback for a new video request.
    private SubtitleCallback<Request, VideoInfo> createRequest() {
        if (this.activeRequest != null) {
            this.activeRequest.cancel();
        }
        CallbackRequest<Request, VideoInfo> request = CallbackRequest.of(this.videoCallback);
        this.activeRequest = request;
        // The CallbackRequest is what a later cancel() targets, while the loader receives the
        // handler wrapper around it.
        return HandlerCallback.wrap(this.handler, request);
    }

    public final void first() {
        if (this.playlistPager == null) {
            throw new IllegalStateException("Must call setPlaylist first");
        }
        // Jumps to the playlist's first entry; unlike next and previous, there is no bounds check
        // that throws NoSuchElementException.
        this.playlistPager.setCallback(createRequest());
        this.playlistPager.first();
    }

    public final boolean hasNext() {
        if (this.playlistPager != null) {
            return this.playlistPager.hasNext();
        }
        throw new IllegalStateException("Must call setPlaylist first");
    }

    public final boolean hasPrevious() {
        if (this.playlistPager != null) {
            return this.playlistPager.hasPrevious();
        }
        throw new IllegalStateException("Must call setPlaylist first");
    }

    public final void next() {
        if (this.playlistPager == null) {
            throw new IllegalStateException("Must call setPlaylist first");
        } else if (this.playlistPager.hasNext()) {
            // Like setPlaylist, drops the load still pending for the entry left behind.
            this.playlistPager.setCallback(createRequest());
            this.playlistPager.next();
        } else {
            // Stepping past the end is an error, so callers should check hasNext() first.
            throw new NoSuchElementException("Called next at end of playlist");
        }
    }

    public final void previous() {
        if (this.playlistPager == null) {
            throw new IllegalStateException("Must call setPlaylist first");
        } else if (this.playlistPager.hasPrevious()) {
            // Mirrors next(): the pending load is cancelled before stepping back, and at the start
            // of the playlist NoSuchElementException is thrown instead.
            this.playlistPager.setCallback(createRequest());
            this.playlistPager.previous();
        } else {
            throw new NoSuchElementException("Called previous at start of playlist");
        }
    }
}
