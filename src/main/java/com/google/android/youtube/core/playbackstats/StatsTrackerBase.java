package com.google.android.youtube.core.playbackstats;

import android.net.Uri;

import com.google.android.youtube.core.Logger;
import com.google.android.youtube.core.async.Requester;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.converter.Parser;
import com.google.android.youtube.core.converter.http.PingConverter;
import com.google.android.youtube.core.utils.Clock;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Executor;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Base of the library's HTTP clients: requests run on the executor through the HTTP client, and
 * each answer reaches its callback on the executor's thread.
 */
public abstract class StatsTrackerBase implements StatsTracker {

    protected final Executor executor;
    protected final HttpClient httpClient;
    protected final Clock clock;
    /** Takes the answers to pings sent with no callback of their own: failures are logged. */
    protected final SubtitleCallback<Uri, Void> callback = new SubtitleCallback<Uri, Void>() {
        @Override
        public void onResult(Uri request, Void result) {
        }

        @Override
        public void onError(Uri request, Exception exception) {
            // Failures are only logged; the code that sent the ping is not told.
            Logger.warn("Request failed " + request, exception);
        }
    };

    protected StatsTrackerBase(Executor executor, HttpClient httpClient, Parser<?> parser, Clock clock) {
        this.executor = executor;
        this.httpClient = httpClient;
        this.clock = clock;
    }

    /** A requester of pings; each ping's answer reaches the callback it is sent with. */
    protected Requester<Uri, Void> createStatsClient(SubtitleCallback<Uri, Void> unused,
            final PingConverter converter) {
        return new Requester<Uri, Void>() {
            @Override
            public void request(final Uri uri, final SubtitleCallback<Uri, Void> callback) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception from the request or from the converter goes to
                            // onError. On success the answer carries a null result.
                            converter.convert(httpClient.execute(new HttpGet(uri.toString())));
                            callback.onResult(uri, null);
                        } catch (Exception e) {
                            callback.onError(uri, e);
                        }
                    }
                });
            }
        };
    }

    /** Hands each answer for a fetched address on to the callback under the given key. */
    protected static <K, V> SubtitleCallback<Uri, V> answerUnder(final K key,
            final SubtitleCallback<K, V> callback) {
        return new SubtitleCallback<Uri, V>() {
            @Override
            public void onResult(Uri uri, V result) {
                // The fetched address is dropped; the callback only ever sees the key this adapter
                // was created with.
                callback.onResult(key, result);
            }

            @Override
            public void onError(Uri uri, Exception exception) {
                callback.onError(key, exception);
            }
        };
    }

    /** A requester that fetches an address and reads the answer with the parser. */
    protected <V> Requester<Uri, V> createRequester(final Parser<V> parser) {
        return new Requester<Uri, V>() {
            @Override
            public void request(final Uri uri, final SubtitleCallback<Uri, V> callback) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpResponse response = httpClient.execute(new HttpGet(uri.toString()));
                            // The whole body is read before the status is checked. This consumes
                            // the entity, as the HTTP client needs before it reuses the
                            // connection, even when the status then counts as a failure.
                            byte[] body = EntityUtils.toByteArray(response.getEntity());
                            int status = response.getStatusLine().getStatusCode();
                            // Integer division keeps only the status class, so only 200 to 299
                            // pass. For example 304 / 100 = 3, which is an error, and its body is
                            // discarded.
                            if (status / 100 != 2) {
                                throw new HttpResponseException(status, uri.toString());
                            }
                            // Parser exceptions, checked or not, land in onError. An exception
                            // thrown by onResult itself is also caught and reported to onError for
                            // the same address.
                            callback.onResult(uri, parser.parse(new ByteArrayInputStream(body)));
                        } catch (Exception e) {
                            callback.onError(uri, e);
                        }
                    }
                });
            }
        };
    }
}
