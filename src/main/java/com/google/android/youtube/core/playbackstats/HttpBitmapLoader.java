/*
 * Fetches images by address on the executor and keeps each decoded bitmap in a soft cache sized by
 * cacheSize. A later call for a cached address answers at once on the caller's thread, with no
 * request. A miss goes through the base class's requester, whose parser decodes the body into a
 * bitmap. The bitmap is cached before the caller's callback sees it, and errors pass straight
 * through without touching the cache. A prefetch is the same load, so it also fills the cache and
 * calls the callback.
 */
package com.google.android.youtube.core.playbackstats;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.youtube.core.async.Requester;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.cache.SoftCache;
import com.google.android.youtube.core.converter.Parser;
import com.google.android.youtube.core.utils.Clock;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import org.apache.http.client.HttpClient;

/**
 * Loads thumbnails over HTTP and keeps them in a soft cache, so a thumbnail shown again is not
 * fetched again while memory allows.
 */
public final class HttpBitmapLoader extends StatsTrackerBase implements BitmapLoader {

    private final SoftCache<Uri, Bitmap> cache;
    private final Requester<Uri, Bitmap> requester;

    public HttpBitmapLoader(Executor executor, HttpClient httpClient, Clock clock, int cacheSize) {
        super(executor, httpClient, null, clock);
        cache = new SoftCache<Uri, Bitmap>(cacheSize);
        requester = createRequester(new Parser<Bitmap>() {
            @Override
            public Bitmap parse(InputStream in) throws IOException {
                // decodeStream returns null rather than throwing for data it cannot read, so the
                // null becomes an IOException that reaches onError instead of a null being cached.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not an image");
                }
                return bitmap;
            }
        });
    }

    @Override
    public void prefetchPreview(Uri previewUri, SubtitleCallback<Uri, Bitmap> callback) {
        loadPreview(previewUri, callback);
    }

    @Override
    public void loadPreview(Uri previewUri, final SubtitleCallback<Uri, Bitmap> callback) {
        Bitmap cached = cache.get(previewUri);
        if (cached != null) {
            callback.onResult(previewUri, cached);
            return;
        }
        requester.request(previewUri, new SubtitleCallback<Uri, Bitmap>() {
            @Override
            public void onResult(Uri uri, Bitmap bitmap) {
                cache.put(uri, bitmap);
                callback.onResult(uri, bitmap);
            }

            @Override
            public void onError(Uri uri, Exception exception) {
                callback.onError(uri, exception);
            }
        });
    }
}
