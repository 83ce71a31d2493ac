/*
 * Builds one cached thread pool and one pooling HTTP client on first use, under the class lock,
 * and gives both to a video data client and a thumbnail loader. Every caller of getInstance gets
 * these same objects. The developer key is read when the instance is built, so a key set
 * afterwards never reaches the video data client.
 */
package com.google.android.youtube.api.internal;

import com.google.android.youtube.api.YouTube;
import com.google.android.youtube.core.playbackstats.BitmapLoader;
import com.google.android.youtube.core.playbackstats.HttpBitmapLoader;
import com.google.android.youtube.core.playbackstats.HttpStatsProvider;
import com.google.android.youtube.core.playbackstats.StatsProvider;
import com.google.android.youtube.core.utils.Clock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The clients that every player and thumbnail view share: one executor and one HTTP client
 * behind the video data client and the thumbnail loader, made on first use.
 */
public final class ThumbnailManager {

    /**
     * Passed to the thumbnail loader as its cache size.
     */
    private static final int THUMBNAIL_CACHE_SIZE = 30;
    private static ThumbnailManager instance;

    private final ExecutorService executor;
    private final HttpClient httpClient;
    private final StatsProvider statsProvider;
    private final BitmapLoader bitmapLoader;

    private ThumbnailManager() {
        executor = Executors.newCachedThreadPool();
        // The pooling connection manager lets requests from the pool's threads use the one client
        // at the same time.
        httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
        Clock clock = new Clock();
        statsProvider = new HttpStatsProvider(executor, httpClient, clock, YouTube.getDeveloperKey());
        bitmapLoader = new HttpBitmapLoader(executor, httpClient, clock, THUMBNAIL_CACHE_SIZE);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two managers.
     */
    public static synchronized ThumbnailManager getInstance() {
        if (instance == null) {
            instance = new ThumbnailManager();
        }
        return instance;
    }

    public StatsProvider getStatsProvider() {
        return statsProvider;
    }

    public BitmapLoader getBitmapLoader() {
        return bitmapLoader;
    }

    /**
     * Package-private, so only classes in this package, such as PlayerController, reach the raw
     * executor and client.
     */
    ExecutorService getExecutor() {
        return executor;
    }

    HttpClient getHttpClient() {
        return httpClient;
    }
}
