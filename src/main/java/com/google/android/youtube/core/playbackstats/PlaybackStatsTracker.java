/*
 * Turns player and ad events into HTTP stats pings and sends them through the requester built in
 * the constructor, with results reported back to this object. Most public callbacks only post a
 * message to a Handler on a private HandlerThread. PlaybackHandler then runs each event on that
 * thread, reading and updating the shared playback fields. videoStarted, setStream and resumePings
 * instead change those fields directly on the caller's thread. When the current VideoStats carries
 * an ad video, events ping its ad tracking URI lists; otherwise played segments are collected into
 * buffer ranges and sent in sampled VSS progress pings on a back-off schedule, plus ctp pings at
 * fixed positions. setVideo has to be handled before playback events, so that the video id, stream
 * and ad state are in place.
 */
package com.google.android.youtube.core.playbackstats;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.google.android.youtube.core.Logger;
import com.google.android.youtube.core.StatsListener;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.async.Requester;
import com.google.android.youtube.core.converter.http.PingConverter;
import com.google.android.youtube.core.model.Stream;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.model.VideoStats;
import com.google.android.youtube.core.utils.Clock;
import com.google.android.youtube.core.utils.Preconditions;
import com.google.android.youtube.core.utils.Util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;

public final class PlaybackStatsTracker extends StatsTrackerBase implements SubtitleCallback<Uri, Void>, PlaybackListener {

    /**
     * One shared generator for every instance made through the public constructor; it supplies
     * both the ids and the sampling draw.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private static final Uri VIDEO_STATS_URI = Uri.parse("http://video.google.com/s");
    private static final Uri STATS_URI = Uri.parse("http://s2.youtube.com/s?ns=yt");
    /**
     * Pulls the itag number out of the stream URI, whether it appears as "itag=22" or "itag/22";
     * group 1 ("22") is sent as the fmt parameter.
     */
    private static final Pattern ITAG_PATTERN = Pattern.compile("itag[/=](\\d+)");
    /**
     * Once playbackPingCount reaches 400, CTP_PING messages and resumePings stop scheduling pings
     * and beginSegment opens no new segments.
     */
    private static final int MAX_SEGMENTS = 400;

    /**
     * The playbackPingCount value of the first progress ping of a play; that ping sends st and et
     * of 0.0 instead of buffer ranges.
     */
    private static final int MISC_PING_INITIAL_PLAYBACK = 0;
    /**
     * Only segments longer than 3 whole seconds are recorded: a segment from 10 to 13 gives 3 and
     * is dropped, while 10 to 14 is kept.
     */
    private static final int MIN_BUFFERING_TIME_MS = 3000;

    /**
     * Gaps between sampled progress pings: 10 s after the first, 20 s after the second, then 40 s
     * after the third and every later ping.
     */
    private static final long[] RETRY_DELAYS_MS = new long[] { 10000, 20000, 40000 };

    /** Playback positions at which the ctp-style pings are sent. */
    private static final int NEW_PROGRESS_PING_STEP_1 = 0;
    private static final int NEW_PROGRESS_PING_STEP_2 = 20000;
    private static final int NEW_PROGRESS_PING_STEP_3 = 30000;

    /**
     * Message codes handled by PlaybackHandler.handleMessage; each message runs exactly one case
     * on the handler thread.
     */
    private static final int MSG_START_PING = 1;
    private static final int MSG_VIDEO_PLAY = 2;
    private static final int MSG_VIDEO_PAUSE = 3;
    private static final int MSG_VIDEO_STOP = 4;
    private static final int MSG_TRACK_PLAYING_TIME = 5;
    private static final int MSG_BUFFER_START = 6;
    private static final int MSG_BUFFER_STOP = 7;
    private static final int MSG_VIDEO_ENDED = 8;
    private static final int MSG_ERROR = 9;
    private static final int MSG_SEEK = 10;

    /**
     * These codes are posted by this class's own public methods.
     */
    private static final int GDATA_MSG_START = 101;
    private static final int SHUTDOWN = 102;
    private static final int MSG_AD_CLICKED = 103;
    private static final int CTP_PING = 104;
    private static final int MSG_FULLSCREEN_ENTERED = 105;
    private static final int MSG_FULLSCREEN_EXITED = 106;
    private static final int MSG_AD_SKIPPED = 107;

    /**
     * Owns the Looper behind handler; it is started in the constructor and stopped when a SHUTDOWN
     * message quits its looper.
     */
    private final HandlerThread handlerThread;
    private final Handler handler;
    /** The pinger used for video stats. */
    private final Requester<Uri, Void> pinger;
    private final Random random;
    protected boolean live;
    /**
     * Last known playback position in whole seconds, set by MSG_TRACK_PLAYING_TIME and MSG_SEEK
     * and reset to 0 when a video ends; segments start and end at this value.
     */
    private int currentPositionSec;
    private int segmentStartSec;
    /**
     * Set when a video ends so that the next MSG_VIDEO_STOP skips its onPlaybackEvent call;
     * MSG_START_PING clears it.
     */
    private boolean pendingReset;
    /**
     * Result of the sampling draw in videoStarted; progress pings after the first, and all segment
     * recording, happen only when it is true.
     */
    private boolean sampled;
    private boolean inSegment;
    /**
     * Copied from VideoInfo.progressPingsEnabled; it enables the ctp pings and a fresh sessionId
     * for each video.
     */
    private boolean shouldRegenerateId;
    /**
     * Makes sure the initial progress ping goes out once per play; buffering events are counted
     * only after it is set.
     */
    private boolean playbackStarted;
    // *************** Ads
    private int adPingStage;
    private boolean startPingSent;
    /**
     * True while the current VideoStats has an ad video. It switches every handler case to ad
     * pings and is cleared when the ad completes or fails.
     */
    private boolean hasTrackingUrls;
    private VideoStats videoInfo;

    private final StatsListener player;
    private final String appVersion;
    /**
     * With a weight of 1, videoStarted samples only when nextInt(10) returns 0, so roughly one
     * play in ten; the sw parameter comes out as "0.1".
     */
    private final int samplingWeight;
    /**
     * Always false here, so the initial ping never carries playback=1 and isTrackingEnabled
     * returns false.
     */
    private final boolean trackingEnabled;
    private final String playerStyle;
    /**
     * Played (start, end) second pairs recorded since the last progress ping; cleared after each
     * ping and in videoStarted.
     */
    private final ArrayList<Pair<Integer, Integer>> bufferRanges;

    private int videoLength;
    private String videoId;
    private Stream.Info playbackStream;
    private Uri streamUri;

    /**
     * Next ctp step, 1 to 3. resetSessionId sets it to 1 and each ctp ping raises it, so at 4 no
     * further ctp ping matches until the next reset.
     */
    private int progressPingStep;
    /**
     * Keyed by intentString; addReferrers refuses duplicate keys.
     */
    private Map<String, ReferrerInfo> referrers;
    private ReferrerInfo referrerInfo;
    /**
     * The plid of ctp pings; it is regenerated per video only when shouldRegenerateId is set.
     */
    String sessionId;
    /**
     * The plid of VSS progress pings; videoStarted makes a new one for each play.
     */
    String playId;
    /**
     * Progress pings sent in the current play; 0 selects the initial ping form, and the count
     * picks the next back-off delay.
     */
    private int playbackPingCount;
    private int bufferCount;
    /**
     * Clock time of the last progress ping, which resumePings counts from; videoStarted sets it to
     * 0.
     */
    private long lastPingTime;
    /**
     * Set by videoStarted; the rt parameter is the time elapsed since then.
     */
    private long startTimeMs;

    public PlaybackStatsTracker(final HttpClient httpClient, final Executor executor, final Clock clock,
            final Context context, final StatsListener statsListener) {
        // Defaults the player style, sent as the ps parameter, to "android".
        this(httpClient, executor, clock, context, statsListener, "android");
    }

    private PlaybackStatsTracker(final HttpClient httpClient, final Executor executor, final Clock clock,
            final Context context, final StatsListener statsListener, final String playerStyle) {
        // The client version sent as av is the app version, an underscore, and the platform SDK
        // level.
        this(httpClient, executor, clock, SECURE_RANDOM, statsListener,
                Util.getAppVersion(context) + "_" + Build.VERSION.SDK_INT, playerStyle);
    }

    private PlaybackStatsTracker(final HttpClient httpClient, final Executor executor,
            final Clock clock, final Random random, final StatsListener statsListener, final String clientVersion,
            final String playerStyle) {
        // The base is given no parser; pings are decoded by PingConverter through the requester
        // created below.
        super(executor, httpClient, null, clock);

        this.random = random;
        this.pinger = createStatsClient(callback, PingConverter.getInstance());
        this.player = Preconditions.checkNotNull(statsListener);
        this.appVersion = clientVersion;
        this.bufferRanges = new ArrayList<Pair<Integer, Integer>>();
        this.samplingWeight = 1;
        this.trackingEnabled = false;
        // Throws if playerStyle is null or empty, since every ping carries it as ps.
        this.playerStyle = Preconditions.checkNotEmpty(playerStyle, "playerStyle cannot be empty");

        // The thread is started before getLooper, which waits for the looper of a running thread;
        // on an unstarted thread it would return null.
        handlerThread = new HandlerThread(getClass().getName());
        handlerThread.start();
        handler = new PlaybackHandler(handlerThread.getLooper());
        referrers = new HashMap<String, ReferrerInfo>();
        // Registers the built-in referrers; a repeated intent string among them would make this
        // constructor throw.
        addReferrers(Referrers.getReferrers());
    }

    /**
     * A duplicate intentString throws IllegalArgumentException; entries earlier in the list stay
     * registered.
     */
    private void addReferrers(final List<ReferrerInfo> referrers) {
        for (final ReferrerInfo info : referrers) {
            Preconditions.checkArgument(!this.referrers.containsKey(info.intentString),
                    "Cannot override an existing referrer value");
            this.referrers.put(info.intentString, info);
        }
    }

    /**
     * Returns whether a request was issued; the outcome arrives later at onResult or onError of
     * this object.
     */
    private boolean pingUri(final Uri uri) {
        if (uri != null) {
            Logger.verbose("Pinging " + uri);
            pinger.request(uri, this);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when at least one URI was requested, which lets the quartile loop fall
     * back to a lower index.
     */
    private boolean pingUris(final List<Uri> uris) {
        if (uris != null && uris.size() > 0) {
            for (final Uri uri : uris) {
                Logger.verbose("Pinging " + uri);
                pinger.request(uri, this);
            }
            return true;
        }
        return false;
    }

    /**
     * Maps quartile indexes 1 to 3 to the ad's URI lists; 0 and 4 return null, so pingUris reports
     * nothing sent for them.
     */
    private List<Uri> getTrackingUrls(final int index) {
        switch (index) {
        case 1: // at first
            return videoInfo.firstQuartileUris;
        case 2: // at middle
            return videoInfo.midpointUris;
        case 3: // at 3/4
            return videoInfo.thirdQuartileUris;
        }
        return null;
    }

    /**
     * Both st and et are the current position, so 20000 ms gives "20.0" for each; ctp carries the
     * step being reported.
     */
    private Uri buildPlaybackUri(final int positionMsec) {
        final String positionSec = formatSeconds(positionMsec);
        return STATS_URI.buildUpon().appendQueryParameter("docid", videoId)
                .appendQueryParameter("plid", sessionId).appendQueryParameter("ps", playerStyle)
                .appendQueryParameter("yttk", "1").appendQueryParameter("st", positionSec)
                .appendQueryParameter("et", positionSec).appendQueryParameter("el", "detailpage")
                .appendQueryParameter("ctp", Integer.toString(progressPingStep)).build();
    }

    /**
     * Sends only for sampled plays, or for the first ping of any play. An open segment is closed
     * first so that its range up to the current position is included, and it is reopened after the
     * reset below.
     */
    private void sendProgressPing() {
        if (sampled || playbackPingCount == 0) {
            final boolean wasInSegment = inSegment;
            if (inSegment) {
                endSegment();
            }
            // The rt value is the time since videoStarted in seconds, and sw is samplingWeight
            // divided by 10.
            final Uri.Builder uriBuilder = VIDEO_STATS_URI.buildUpon()
                    .appendQueryParameter("docid", videoId).appendQueryParameter("app", "youtube_gdata")
                    .appendQueryParameter("ns", "yt").appendQueryParameter("len", Integer.toString(videoLength))
                    .appendQueryParameter("el", "detailpage").appendQueryParameter("ps", playerStyle)
                    .appendQueryParameter("rt", formatSeconds(clock.currentTimeMillis() - startTimeMs))
                    .appendQueryParameter("plid", playId)
                    .appendQueryParameter("av", appVersion)
                    .appendQueryParameter("sw", String.format(Locale.US, "%.1f", samplingWeight / 10f));

            if (playbackPingCount == MISC_PING_INITIAL_PLAYBACK) {
                if (trackingEnabled) {
                    uriBuilder.appendQueryParameter("playback", "1");
                }
                uriBuilder.appendQueryParameter("st", "0.0").appendQueryParameter("et", "0.0");
            } else {
                uriBuilder.appendQueryParameter("nbe", Integer.toString(bufferCount));

                String start;
                String end;
                // With no ranges recorded, st and et are left out entirely.
                if (bufferRanges.isEmpty()) {
                    start = "";
                    end = "";
                } else {
                    final StringBuilder startBuilder = new StringBuilder();
                    final StringBuilder endBuilder = new StringBuilder();
                    // Each range adds "start," and "end,", and the trailing comma is trimmed:
                    // (10,20) and (30,45) give st "10.0,30.0" and et "20.0,45.0".
                    for (final Pair<Integer, Integer> range : bufferRanges) {
                        startBuilder.append(String.format(Locale.US, "%.1f,",
                                (float) range.first.intValue()));
                        endBuilder.append(String.format(Locale.US, "%.1f,", (float) range.second.intValue()));
                    }
                    start = startBuilder.substring(0, startBuilder.length() - 1);
                    end = endBuilder.substring(0, endBuilder.length() - 1);
                }
                if (!TextUtils.isEmpty(start)) {
                    uriBuilder.appendQueryParameter("st", start).appendQueryParameter("et", end);
                }
            }

            if (referrerInfo != null) {
                if (!TextUtils.isEmpty(referrerInfo.sourceId)) {
                    uriBuilder.appendQueryParameter("sourceid", referrerInfo.sourceId);
                }
                if (!TextUtils.isEmpty(referrerInfo.sourceDetail)) {
                    uriBuilder.appendQueryParameter("sdetail", referrerInfo.sourceDetail);
                }
            }

            // Reads the itag from the URI given by setStream; if none is found, the ping is still
            // sent without fmt.
            String itag = null;
            final Matcher matcher = ITAG_PATTERN.matcher(streamUri.toString());
            if (matcher.find()) {
                itag = matcher.group(1);
            }
            if (TextUtils.isEmpty(itag)) {
                Logger.warn("Unable to infer iTag [videoId=" + videoId + ", streamUri=" + streamUri
                        + "]");
            } else {
                uriBuilder.appendQueryParameter("fmt", itag);
            }

            pingUri(uriBuilder.build());

            // Counters and ranges restart so that the next ping covers only what happens after
            // this one.
            bufferCount = 0;
            lastPingTime = clock.currentTimeMillis();
            bufferRanges.clear();
            if (wasInSegment) {
                beginSegment();
            }

            // The count is raised before the lookup: after the first ping it is 1, giving 10000
            // ms, then 20000 ms, and 40000 ms from the third ping onward.
            playbackPingCount++;
            if (sampled) {
                final long delayMsec;
                // Use exponential back-off for subsequent pings
                if (playbackPingCount <= RETRY_DELAYS_MS.length) {
                    delayMsec = RETRY_DELAYS_MS[playbackPingCount - 1];
                } else {
                    delayMsec = RETRY_DELAYS_MS[RETRY_DELAYS_MS.length - 1];
                }
                handler.sendEmptyMessageDelayed(CTP_PING, delayMsec);
            }
        }
    }

    /**
     * For example 1500 ms gives "1.5"; Locale.US keeps the decimal point a dot.
     */
    private static String formatSeconds(final long timeMsec) {
        return String.format(Locale.US, "%.1f", timeMsec / 1000f);
    }

    private void resetSessionId() {
        sessionId = generateSessionId();
        // ctp pings restart from step 1 with the new session.
        progressPingStep = 1;
    }

    /**
     * Generates a random id for a session or a playback.
     */
    private String generateSessionId() {
        final byte[] randomBits = new byte[12];
        random.nextBytes(randomBits);
        // 12 random bytes give a 16-character id.
        return Base64.encodeToString(randomBits, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    @Override
    public void setStream(final Uri streamUri, final boolean isLive) {
        // Stored directly on the caller's thread rather than through the handler.
        this.streamUri = streamUri;
        this.live = isLive;
    }

    @Override
    public void setVideo(final VideoInfo videoInfo, final VideoStats videoStats,
            final Stream.Info playbackStream) {
        // The array order here must match the casts in the GDATA_MSG_START case.
        handler.sendMessage(Message.obtain(
                handler,
                GDATA_MSG_START,
                new Object[] { videoInfo.id, videoInfo.progressPingsEnabled, videoInfo.duration, videoStats,
                        playbackStream }));
    }

    @Override
    public void shutdown() {
        // Queued after earlier messages, so pending events still run before the looper quits.
        handler.sendEmptyMessage(SHUTDOWN);
    }

    @Override
    public void onAdClicked() {
        handler.sendEmptyMessage(MSG_AD_CLICKED);
    }

    @Override
    public void onAdSkipped() {
        handler.sendEmptyMessage(MSG_AD_SKIPPED);
    }

    @Override
    public void onFullscreenExited() {
        handler.sendEmptyMessage(MSG_FULLSCREEN_EXITED);
    }

    @Override
    public void onFullscreenEntered() {
        handler.sendEmptyMessage(MSG_FULLSCREEN_ENTERED);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void videoStarted() {
        // Runs on the caller's thread and resets all per-play state; it also cancels any scheduled
        // progress ping left from the previous play.
        playId = generateSessionId();
        startTimeMs = clock.currentTimeMillis();
        handler.removeMessages(CTP_PING);
        inSegment = false;

        // nextInt(10) gives 0 to 9; the play is sampled when the draw is below samplingWeight.
        final int i = random.nextInt(10);
        sampled = samplingWeight > i;
        Logger.verbose("VSS sampling weight is " + samplingWeight + ", generated number is " + i
                + ", will ping - " + sampled);

        bufferRanges.clear();
        playbackStarted = false;
        playbackPingCount = 0;
        bufferCount = 0;
        lastPingTime = 0;
    }

    @Override
    public void onPlaybackStarted() {
        // Called from the MSG_START_PING case after the initial progress ping.
        player.onPlaybackEvent(playbackStream, live);
    }

    @Override
    public void pausePings() {
        handler.removeMessages(CTP_PING);
    }

    /**
     * Schedules the next playback ping at the time the back-off schedule,
     * counted from the last ping, gives for it.
     */
    @Override
    public void resumePings() {
        // Reschedules only mid-play, for sampled plays under the cap, and only when no ping is
        // already queued. The loop adds back-off delays to lastPingTime, starting at the current
        // ping's delay and ending after the last table entry, until the result is no longer in the
        // past. If it is still past, the time is rounded up by whole 40 s steps. Example: count 3,
        // last 0, now 100000 gives 40000, then 40000 + 2·40000 = 120000, a 20000 ms delay.
        if (playbackPingCount > 0 && playbackPingCount < MAX_SEGMENTS && !handler.hasMessages(CTP_PING)
                && sampled) {
            long nextPingTime = lastPingTime;
            final long now = clock.currentTimeMillis();
            int i = playbackPingCount;
            for (; i <= RETRY_DELAYS_MS.length && nextPingTime < now; nextPingTime += RETRY_DELAYS_MS[i - 1], i++) {
            }
            final long lastDelay = RETRY_DELAYS_MS[RETRY_DELAYS_MS.length - 1];
            handler.sendEmptyMessageDelayed(CTP_PING,
                    (nextPingTime < now ? nextPingTime + ((now - nextPingTime) / lastDelay + 1L) * lastDelay
                            : nextPingTime) - now);
        }
    }

    /**
     * Runs every posted event on the tracker's own thread, so the fields it uses change in the
     * order the messages were posted.
     */
    private final class PlaybackHandler extends Handler {

        public PlaybackHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case MSG_START_PING:
                // Impression URIs are pinged for ad plays and also for non-ad VideoStats; pingUris
                // skips null or empty lists.
                if (hasTrackingUrls || videoInfo != null && videoInfo.adVideo == null) {
                    pingUris(videoInfo.impressionUris);
                }
                // Content plays send their initial progress ping and playback event once per play,
                // because videoStarted resets playbackStarted.
                if (!hasTrackingUrls && !playbackStarted) {
                    playbackStarted = true;
                    sendProgressPing();
                    onPlaybackStarted();
                }
                pendingReset = false;
                break;
            case MSG_VIDEO_PLAY:
                if (hasTrackingUrls) {
                    // The first play of an ad pings its start URIs; any later play of the same ad
                    // pings resume URIs.
                    if (adPingStage == 0) {
                        pingUris(videoInfo.startUris);
                        adPingStage = 1;
                    } else {
                        pingUris(videoInfo.resumeUris);
                    }
                }
                beginSegment();
                break;
            case MSG_VIDEO_PAUSE:
                if (hasTrackingUrls) {
                    pingUris(videoInfo.pauseUris);
                }
                endSegment();
                break;
            case MSG_VIDEO_STOP:
                // An ad stop pings only the close URIs and skips the content reporting below.
                if (hasTrackingUrls) {
                    pingUris(videoInfo.closeUris);
                    break;
                }
                // After a video has ended, the stop that follows is not reported as another
                // playback event.
                if (!pendingReset) {
                    player.onPlaybackEvent(playbackStream, live);
                } else {
                    pendingReset = false;
                }
                endSegment();
                break;
            case MSG_TRACK_PLAYING_TIME:
                // arg1 is the position in ms; obj, the duration as an Integer, is read only for
                // ads.
                final int playbackTimeMsec = msg.arg1;
                currentPositionSec = playbackTimeMsec / 1000;
                if (hasTrackingUrls) {
                    // Example: duration 60000 and time 31000 give 2. The loop pings the highest
                    // index from 2 down to adPingStage that has URIs, then sets the stage to 3, so
                    // skipped quartiles are not pinged later.
                    final int percentComplete = computeRatio(playbackTimeMsec, ((Integer) msg.obj).intValue());
                    if (percentComplete >= adPingStage) {
                        for (int index = percentComplete; index >= adPingStage; --index) {
                            if (pingUris(getTrackingUrls(index))) {
                                break;
                            }
                        }
                        adPingStage = percentComplete + 1;
                    }
                    // The engaged-view URIs are pinged once, when the ad reaches 30 s.
                    if (!startPingSent && currentPositionSec >= 30) {
                        pingUris(videoInfo.engagedViewUris);
                        startPingSent = true;
                    }
                } else {
                    // Step 1's threshold is 0, so it fires on the first position update; steps 2
                    // and 3 fire at 20 s and 30 s.
                    if (shouldRegenerateId) {
                        if ((progressPingStep == 1 && playbackTimeMsec >= NEW_PROGRESS_PING_STEP_1)
                                || (progressPingStep == 2 && playbackTimeMsec >= NEW_PROGRESS_PING_STEP_2)
                                || (progressPingStep == 3 && playbackTimeMsec >= NEW_PROGRESS_PING_STEP_3)) {
                            final Uri pingUri = buildPlaybackUri(playbackTimeMsec);
                            pingUri(pingUri);
                            progressPingStep++;
                        }
                    }
                }
                break;
            case MSG_BUFFER_START:
                // A stall closes the segment so that it is not counted as played time, and it is
                // counted as a buffering event for nbe.
                if (playbackStarted) {
                    bufferCount++;
                    endSegment();
                }
                break;
            case MSG_BUFFER_STOP:
                if (playbackStarted) {
                    beginSegment();
                }
                break;
            case MSG_VIDEO_ENDED:
                // At the end of an ad, engaged view is pinged if still owed, then completion;
                // clearing hasTrackingUrls sends later events down the content path.
                if (hasTrackingUrls) {
                    if (!startPingSent) {
                        pingUris(videoInfo.engagedViewUris);
                        startPingSent = true;
                    }
                    pingUris(videoInfo.completeUris);
                    hasTrackingUrls = false;
                } else {
                    // At the end of content, the listener is told, a fresh session is started when
                    // ctp pings are on, and any open segment is closed.
                    player.onPlaybackEnded(playbackStream, live);
                    if (shouldRegenerateId) {
                        resetSessionId();
                    }
                    endSegment();
                }
                currentPositionSec = 0;
                pendingReset = true;
                break;
            case MSG_ERROR:
                if (hasTrackingUrls) {
                    // Stage 5 makes sure the close URIs are pinged at most once for an ad; ad mode
                    // then ends and the listener gets onAdError.
                    if (adPingStage != 5) {
                        pingUris(videoInfo.closeUris);
                        adPingStage = 5;
                    }
                    hasTrackingUrls = false;
                    player.onAdError();
                    break;
                }
                player.onPlaybackEvent(playbackStream, live);
                endSegment();
                break;
            case MSG_SEEK:
                // The segment is closed at the old position before the jump, so the skipped span
                // is not recorded as played.
                endSegment();
                currentPositionSec = msg.arg1 / 1000;
                break;
            case GDATA_MSG_START: {
                final Object[] startInfo = (Object[]) msg.obj;
                startPlayback((String) startInfo[0], (Boolean) startInfo[1], (Integer) startInfo[2],
                        (VideoStats) startInfo[3], (Stream.Info) startInfo[4]);
                break;
            }
            case SHUTDOWN:
                // quit lets this message finish, and removeCallbacksAndMessages drops all events
                // still queued.
                Looper.myLooper().quit();
                removeCallbacksAndMessages(null);
                break;
            case MSG_AD_CLICKED:
                if (hasTrackingUrls) {
                    pingUris(videoInfo.clickUris);
                }
                break;
            case CTP_PING:
                if (playbackPingCount < MAX_SEGMENTS) {
                    sendProgressPing();
                }
                break;
            case MSG_FULLSCREEN_ENTERED:
                if (hasTrackingUrls) {
                    pingUris(videoInfo.fullscreenUris);
                }
                break;
            case MSG_FULLSCREEN_EXITED:
                if (hasTrackingUrls) {
                    pingUris(videoInfo.exitFullscreenUris);
                }
                break;
            case MSG_AD_SKIPPED:
                if (hasTrackingUrls) {
                    pingUris(videoInfo.skipUris);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * A failed ping is only logged; it is not retried.
     */
    @Override
    public void onError(final Uri key, final Exception e) {
        Logger.warn("Ping failed " + key, e);
    }

    @Override
    public void onResult(final Uri request, final Void response) {
    }

    /**
     * Runs on the handler thread through GDATA_MSG_START. Ad mode is on only when adStats has an
     * ad video, and ad progress starts again from stage 0.
     */
    final void startPlayback(final String videoId,
                             final boolean shouldRegenerateId,
                             final int videoLength,
                             final VideoStats adStats,
                             final Stream.Info playbackStream) {
        this.videoId = videoId;
        this.videoLength = videoLength;
        this.playbackStream = playbackStream;
        this.shouldRegenerateId = shouldRegenerateId;
        if (this.shouldRegenerateId) {
            resetSessionId();
        }

        this.videoInfo = adStats;
        this.hasTrackingUrls = adStats != null && adStats.adVideo != null;
        adPingStage = 0;
        startPingSent = false;
    }

    @Override
    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    private void beginSegment() {
        // Segments are opened only for sampled content plays under the ping cap, and an already
        // open segment keeps its start.
        if (!inSegment && !hasTrackingUrls && playbackPingCount < MAX_SEGMENTS && sampled) {
            inSegment = true;
            segmentStartSec = currentPositionSec;
        }
    }

    /**
     * Ranges of 3 s or less are discarded, and in ad mode nothing is closed or recorded.
     */
    private void endSegment() {
        if (inSegment && !hasTrackingUrls) {
            inSegment = false;
            if ((currentPositionSec - segmentStartSec) > (MIN_BUFFERING_TIME_MS / 1000)) {
                bufferRanges.add(Pair.create(Integer.valueOf(segmentStartSec),
                        Integer.valueOf(currentPositionSec)));
            }
        }
    }

    /**
     * Recalculating to a quartile index of 0-4.
     */
    static int computeRatio(final int time, final int duration) {
        // Integer division: time equal to duration gives 4, and half of it gives 2; a duration of
        // 0 or less gives 0.
        return duration > 0 ? (time * 4) / duration : 0;
    }

}
