/*
 * Fetches subtitle track lists and caption lists over HTTP, each answer a JSON array read as UTF-8
 * text. requestTracks builds the track-list address from a fixed base plus the encoded video id,
 * while requestCaptions fetches the address stored in the track itself. Both answer the caller
 * under the original key (the id or the track) rather than under the fetched address, by way of
 * answerUnder. Results and errors reach the callbacks on the executor's thread.
 */
package com.google.android.youtube.core.playbackstats;

import android.net.Uri;

import com.google.android.youtube.core.async.Requester;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.converter.Parser;
import com.google.android.youtube.core.model.SubtitleCaptions;
import com.google.android.youtube.core.model.SubtitleTrack;
import com.google.android.youtube.core.utils.Clock;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.client.HttpClient;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subtitles client: the tracks of a video, and the captions of a track, read from the JSON
 * answers of the video data service.
 */
public final class HttpReferrerRequester extends StatsTrackerBase implements ReferrerRequester {

    private static final String TRACKS_URI = "http://gdata.youtube.com/captions/";

    private final Requester<Uri, List<SubtitleTrack>> tracksRequester;
    private final Requester<Uri, SubtitleCaptions> captionsRequester;

    public HttpReferrerRequester(Executor executor, HttpClient httpClient, Clock clock) {
        super(executor, httpClient, null, clock);
        tracksRequester = createRequester(new Parser<List<SubtitleTrack>>() {
            @Override
            public List<SubtitleTrack> parse(InputStream in) throws IOException {
                List<SubtitleTrack> tracks = new ArrayList<SubtitleTrack>();
                try {
                    // Each element must be an object with string fields lang, name and uri. A
                    // missing field or a non-object element throws JSONException, which becomes an
                    // IOException and fails the whole list rather than skipping that entry.
                    JSONArray array = readArray(in);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject track = array.getJSONObject(i);
                        tracks.add(new SubtitleTrack(track.getString("lang"), track.getString("name"),
                                track.getString("uri")));
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                return tracks;
            }
        });
        captionsRequester = createRequester(new Parser<SubtitleCaptions>() {
            @Override
            public SubtitleCaptions parse(InputStream in) throws IOException {
                SubtitleCaptions captions = new SubtitleCaptions();
                try {
                    JSONArray array = readArray(in);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject caption = array.getJSONObject(i);
                        // start, end and text must all be present, with start and end read as
                        // ints; captions are added in the order the array gives them.
                        captions.add(caption.getInt("start"), caption.getInt("end"), caption.getString("text"));
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                return captions;
            }
        });
    }

    private static JSONArray readArray(InputStream in) throws IOException, JSONException {
        // The whole body is read into one string before parsing, so an answer that is a JSON
        // object rather than an array fails with JSONException.
        return new JSONArray(EntityUtils.toString(new InputStreamEntity(in), "UTF-8"));
    }

    @Override
    public void requestCaptions(SubtitleTrack track,
            SubtitleCallback<SubtitleTrack, SubtitleCaptions> callback) {
        captionsRequester.request(Uri.parse(track.uri), answerUnder(track, callback));
    }

    @Override
    public void requestTracks(String videoId,
            SubtitleCallback<String, List<SubtitleTrack>> callback) {
        // Uri.encode escapes characters such as a slash, so an id like "a/b" becomes the single
        // path segment "a%2Fb" instead of two segments.
        tracksRequester.request(Uri.parse(TRACKS_URI + Uri.encode(videoId)), answerUnder(videoId, callback));
    }
}
