package com.google.android.youtube.core.playbackstats;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.youtube.core.async.SubtitleCallback;

/**
 * Loads preview thumbnails.
 * 
 * @see SubtitleCallback
 */
public interface BitmapLoader {

    /**
     * Prefetches a preview thumbnail.
     * 
     * @param previewUri
     *            The uri to prefetch
     * @param callback
     *            The callback to provide the bitmap to
     */
    void prefetchPreview(final Uri previewUri,
            SubtitleCallback<Uri, Bitmap> callback);

    /**
     * Loads a provided preview Uri, provides the bitmap through the callback.
     * 
     * @param previewUri
     *            The Uri to load
     * @param callback
     *            Will receive the bitmap
     */
    void loadPreview(final Uri previewUri,
            final SubtitleCallback<Uri, Bitmap> callback);

}
