/*
 * Reads video data from a JSON service: single videos, playlist pages, live status and branding.
 * Each kind has its own requester from the base class, with a parser that turns one JSON object
 * into a model. Addresses built from ids get the developer key as a "key" query parameter when a
 * key is given. forward fetches a request's address and answers the caller under that Request, so
 * callers match answers by the Request they already hold.
 */
package com.google.android.youtube.core.playbackstats;

import android.net.Uri;

import com.google.android.youtube.core.async.Request;
import com.google.android.youtube.core.async.Requester;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.async.Tracker;
import com.google.android.youtube.core.converter.Parser;
import com.google.android.youtube.core.model.BrandingInfo;
import com.google.android.youtube.core.model.LiveStatus;
import com.google.android.youtube.core.model.Page;
import com.google.android.youtube.core.model.VideoEntry;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.model.VideoStream;
import com.google.android.youtube.core.utils.Clock;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.http.entity.InputStreamEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video data client: videos by id, playlists page by page, live status and branding, read
 * from the JSON answers of the video data service. Answers reach the callbacks on the executor's
 * thread.
 */
public final class HttpStatsProvider extends StatsTrackerBase implements StatsProvider {

    /**
     * Base of every address built by uri(); each path is appended straight after its trailing
     * slash.
     */
    private static final String BASE_URI = "http://gdata.youtube.com/";

    private final String developerKey;
    private final Requester<Uri, VideoInfo> videoRequester;
    private final Requester<Uri, Page<VideoInfo>> pageRequester;
    private final Requester<Uri, LiveStatus> liveRequester;
    private final Requester<Uri, BrandingInfo> brandingRequester;

    public HttpStatsProvider(Executor executor, HttpClient httpClient, Clock clock, String developerKey) {
        super(executor, httpClient, null, clock);
        this.developerKey = developerKey;
        videoRequester = createRequester(new JsonParser<VideoInfo>() {
            @Override
            VideoInfo parse(JSONObject json) throws JSONException {
                return parseVideo(json);
            }
        });
        pageRequester = createRequester(new JsonParser<Page<VideoInfo>>() {
            @Override
            Page<VideoInfo> parse(JSONObject json) throws JSONException {
                List<VideoInfo> items = new ArrayList<VideoInfo>();
                JSONArray array = json.getJSONArray("items");
                for (int i = 0; i < array.length(); i++) {
                    items.add(parseVideo(array.getJSONObject(i)));
                }
                // When the answer has no "next" key, the page gets a null next request, which
                // marks it as the last page.
                String next = json.optString("next", null);
                return new Page<VideoInfo>(items, next == null ? null : new Request(Uri.parse(next)));
            }
        });
        liveRequester = createRequester(new JsonParser<LiveStatus>() {
            @Override
            LiveStatus parse(JSONObject json) throws JSONException {
                // "available" is required; a missing "start" gives 0 from optLong.
                return new LiveStatus(json.getBoolean("available"), json.optLong("start"));
            }
        });
        brandingRequester = createRequester(new JsonParser<BrandingInfo>() {
            @Override
            BrandingInfo parse(JSONObject json) throws JSONException {
                return new BrandingInfo(json.getString("title"));
            }
        });
    }

    private Uri uri(String path) {
        // For example, videoId "abc" with key "k" appends "videos/abc?key=k" to BASE_URI; with a
        // null key the query is left off.
        Uri.Builder builder = Uri.parse(BASE_URI + path).buildUpon();
        if (developerKey != null) {
            builder.appendQueryParameter("key", developerKey);
        }
        return builder.build();
    }

    @Override
    public Tracker getTracker() {
        return new Tracker() {
            @Override
            public Request createRequest(String playlistId) {
                // The first page of a playlist is page "/1". Later pages come from each page's
                // next request, which forward fetches as given, without adding the key.
                return new Request(uri("playlists/" + Uri.encode(playlistId) + "/1"));
            }
        };
    }

    @Override
    public void requestVideo(String videoId, SubtitleCallback<Request, VideoInfo> callback) {
        forward(videoRequester, new Request(uri("videos/" + Uri.encode(videoId))), callback);
    }

    @Override
    public void requestLiveStatus(String liveId, SubtitleCallback<Request, LiveStatus> callback) {
        forward(liveRequester, new Request(uri("live/" + Uri.encode(liveId))), callback);
    }

    @Override
    public void requestVideoEntry(Uri uri, SubtitleCallback<Request, VideoEntry> callback) {
        // Makes no request: the error is sent at once, on the caller's thread.
        callback.onError(new Request(uri), new UnsupportedOperationException("video entries are not read"));
    }

    @Override
    public Requester<Request, Page<VideoInfo>> getPlaylistRequester() {
        // Each call returns a new requester that only forwards to the shared page requester, so
        // first and later pages are parsed the same way.
        return new Requester<Request, Page<VideoInfo>>() {
            @Override
            public void request(Request request, SubtitleCallback<Request, Page<VideoInfo>> callback) {
                forward(pageRequester, request, callback);
            }
        };
    }

    @Override
    public void requestBranding(String url, SubtitleCallback<Request, BrandingInfo> callback) {
        // The url is used as given and gets no developer key, unlike the addresses built by uri().
        forward(brandingRequester, new Request(Uri.parse(url)), callback);
    }

    /** Holds no resources of its own: the executor and the HTTP client are shared. */
    @Override
    public void release() {
    }

    /** Fetches the request's address and answers under the request. */
    private static <V> void forward(Requester<Uri, V> requester, Request request,
            SubtitleCallback<Request, V> callback) {
        requester.request(request.uri, answerUnder(request, callback));
    }

    /**
     * Only "id" is required, and every other absent field takes the fallback shown; for example, a
     * missing status gives PLAYABLE and a missing embeddable gives true. An unknown status or
     * stream type makes valueOf throw IllegalArgumentException. That exception is not wrapped by
     * JsonParser, but the base requester catches any exception and still sends it to onError.
     */
    static VideoInfo parseVideo(JSONObject json) throws JSONException {
        VideoInfo video = new VideoInfo();
        video.id = json.getString("id");
        video.duration = json.optInt("duration");
        String thumbnail = json.optString("thumbnail", null);
        video.thumbnailUri = thumbnail == null ? null : Uri.parse(thumbnail);
        video.status = VideoInfo.Status.valueOf(json.optString("status", "PLAYABLE"));
        video.embeddable = json.optBoolean("embeddable", true);
        video.statsId = json.optString("branding", null);
        video.liveId = json.optString("live", null);
        video.category = json.optString("category", null);
        String captions = json.optString("captions", null);
        video.uri = captions == null ? null : Uri.parse(captions);
        video.hasCaptions = json.optBoolean("hasCaptions", false);
        video.captionsEnabled = json.optBoolean("captionsEnabled", false);
        video.defaultTrack = json.optBoolean("defaultTrack", false);
        video.subtitleLanguage = json.optString("subtitleLanguage", null);
        video.progressPingsEnabled = json.optBoolean("progressPings", true);
        video.is3d = json.optBoolean("3d", false);
        video.adultContent = json.optBoolean("adult", false);
        JSONArray blocked = json.optJSONArray("blockedCountries");
        // The null check sits in the loop condition, so a missing array adds nothing.
        for (int i = 0; blocked != null && i < blocked.length(); i++) {
            video.blockedCountries.add(blocked.getString(i));
        }
        JSONArray streams = json.optJSONArray("streams");
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject stream = streams.getJSONObject(i);
            // Each stream needs "uri" and "type"; a missing "format" gives 0.
            video.streams.add(new VideoStream(Uri.parse(stream.getString("uri")),
                    VideoStream.Type.valueOf(stream.getString("type")), stream.optInt("format")));
        }
        return video;
    }

    /** Reads an answer that is one JSON object. */
    abstract static class JsonParser<T> implements Parser<T> {

        @Override
        public T parse(InputStream in) throws IOException {
            try {
                // A JSONException from the text or from the subclass's parse becomes an
                // IOException, so the base requester reports it through onError.
                return parse(new JSONObject(EntityUtils.toString(new InputStreamEntity(in), "UTF-8")));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }

        abstract T parse(JSONObject json) throws JSONException;
    }
}
