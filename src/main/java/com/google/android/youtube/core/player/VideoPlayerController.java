/*
 * Plays a paginated playlist of videos through a VideoPlayer and keeps its overlays, stats
 * reporting and host listener in step with the playback. load sets the playlist's callback and
 * moves it forward. Each video result is then checked for status and embedding, then for the 3D
 * bandwidth warning and the adult content check, before startVideo runs. Live videos fetch their
 * live status before streams are chosen; an ad may play before the chosen stream is committed in
 * playResolvedStream. Messages from the player arrive on a Handler that updates the overlays, ends
 * ads, advances the playlist or shows errors. Shared flags such as suspended, adPlaying,
 * videoEnded and errorOccurred decide each branch, and load must run before anything that touches
 * the playlist.
 */
package com.google.android.youtube.core.player;

import static com.google.android.youtube.core.utils.Preconditions.checkArgument;
import static com.google.android.youtube.core.utils.Preconditions.checkNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.R;
import com.google.android.youtube.core.Analytics;
import com.google.android.youtube.core.ErrorHelper;
import com.google.android.youtube.core.Logger;
import com.google.android.youtube.core.async.ActivityCallback;
import com.google.android.youtube.core.async.CallbackRequest;
import com.google.android.youtube.core.async.Request;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.paging.Paginator;
import com.google.android.youtube.core.client.AdsClient;
import com.google.android.youtube.core.client.CallbackWrappers;
import com.google.android.youtube.core.playbackstats.ReferrerRequester;
import com.google.android.youtube.core.client.StatsClient;
import com.google.android.youtube.core.playbackstats.StatsProvider;
import com.google.android.youtube.core.model.AdInfo;
import com.google.android.youtube.core.model.BrandingInfo;
import com.google.android.youtube.core.model.LiveStatus;
import com.google.android.youtube.core.model.PlaylistState;
import com.google.android.youtube.core.model.SubtitleTrack;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.model.VideoInfo.Status;
import com.google.android.youtube.core.model.VideoStream;
import com.google.android.youtube.core.model.VideoStream.Type;
import com.google.android.youtube.core.model.VideoStreams;
import com.google.android.youtube.core.player.ControllerOverlay.Style;
import com.google.android.youtube.core.player.PlayerException.Reason;
import com.google.android.youtube.core.utils.Clock;
import com.google.android.youtube.core.utils.IntentUtils;
import com.google.android.youtube.core.utils.NetworkStatus;
import com.google.android.youtube.core.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls a {@link VideoPlayer} and its auxiliary UI elements.
 */
public final class VideoPlayerController implements LiveOverlay.Listener,
    AdOverlay.Listener, AdultContentHelper.Listener,
    OneTimeWarningDialog.WarningDialogListener {

  /**
   * Events sent through Listener.onEvent. LOADING is sent from loadVideo, LOADED from
   * onVideoLoaded, AD_STARTED from startAd only when the ad starts at position 0, VIDEO_STARTED on
   * the first running message of a main video or on a resume after it ended, VIDEO_ENDED when the
   * main video ends, and NEXT or PREVIOUS when the playlist moves.
   */
  public enum PlaybackEvent {
    LOADING, LOADED, AD_STARTED, VIDEO_STARTED, VIDEO_ENDED, NEXT, PREVIOUS
  }

  /**
   * Reasons passed to Listener.onStop: a null video result, the end of the last entry, an autoplay
   * refusal, and a declined bandwidth warning or adult content check.
   */
  public enum StopReason {
    EMPTY_PLAYLIST, ITERATOR_FINISHED, AUTOPLAY_DENIED,
        BANDWIDTH_WARNING_DECLINED, ADULT_CONTENT_DECLINED, ADULT_CONTENT_ERROR
  }

  /**
   * Host callbacks. onReady is also called from showError, so the host hears it on failures too;
   * onAdvance and onSkip are triggered by the controller's info and share buttons.
   */
  public interface Listener {
    void onReady();
    void onFullscreenChanged(boolean fullscreen);
    void onVideoLoaded(VideoInfo videoInfo);
    void onEvent(PlaybackEvent event);
    void onStop(StopReason reason);
    void onAdStart();
    void onAdvance();
    void onSkip();
  }

  private final BrandingOverlay brandingOverlay;
  private final Context context;
  private final ControllerOverlay controllerOverlay;
  private final LiveOverlay liveOverlay;
  private final ErrorHelper errorHelper;
  private final ThumbnailOverlay thumbnailOverlay;
  private final Analytics analytics;
  /**
   * Set to true in the constructor, so every video must be embeddable, and non-live, non-movie
   * videos get the EMBEDDED style.
   */
  private final boolean embedded;
  /**
   * Android CID appended to stream URIs, if set.
   */
  private final String androidId;
  private final StatsProvider gdataClient;
  private final StatsClient statsClient;
  private final ReferrerRequester subtitlesClient;
  private final AdOverlay adOverlay;
  /**
   * One-time dialog shown before 3D videos when not on Wi-Fi; this controller receives its accept
   * and decline as onAccept and onDecline.
   */
  private final OneTimeWarningDialog bandwidthWarning;
  private final AdultContentHelper adultContentHelper;
  private final NetworkStatus networkStatus;
  private final SubtitleController subtitleController;
  private final SubtitleOverlay subtitleOverlay;
  /**
   * Consulted only for automatic advances: isAllowed gates the next result and onVideoStarted is
   * told once that video runs.
   */
  private final AutoplayHelper autoplayHelper;

  /**
   * Associated objects
   */
  private final VideoPlayer player;
  private final Listener listener;
  /**
   * Views handed to the host: the controller overlay, the ad overlay when there is one, then the
   * live overlay, so the length is 3 or 2.
   */
  private final View[] views;

  /**
   * Handler to receive messages from the {@link VideoPlayer} and update our
   * state.
   */
  @SuppressWarnings("HandlerLeak")
  private Handler handler;

  /**
   * Toast shown when unavailable playlist entries are skipped.
   */
  private Toast toast;

  /**
   * Playlist maintained by this controller. The playlist is used to get the
   * next results.
   */
  private Paginator<Request, VideoInfo> playlist;
  private PlaylistState playlistState;

  /**
   * Fetches branding for the current video.
   */
  private CallbackRequest<Request, BrandingInfo> brandingFetcher;
  /**
   * The latest live-status or ad request, kept so releaseRequests can cancel it when another video
   * loads or the view is detached.
   */
  private CallbackRequest<?, ?> currentRequest;
  /**
   * Set by the ad callback; it is cleared for each new video and again once playResolvedStream has
   * reported it, so stats pair an ad with only the stream that follows it.
   */
  private AdInfo adInfo;
  private final AdsClient adsClient;

  /**
   * Callbacks built in the constructor and wrapped by ActivityCallback.create for the hosting
   * activity; requests made with CallbackRequest.of carry them to the clients.
   */
  private SubtitleCallback<Request, VideoInfo> videoCallback;
  private SubtitleCallback<String, AdInfo> adCallback;
  private SubtitleCallback<Request, BrandingInfo> brandingCallback;
  private SubtitleCallback<Request, LiveStatus> streamCallback;
  private SubtitleCallback<String, List<SubtitleTrack>> subtitleCallback;

  /**
   * Null after load until the first result arrives; playResolvedStream, loadSubtitles, onAccept
   * and the subtitle callback dereference it, so they need a loaded video.
   */
  private VideoInfo currentVideo;
  /**
   * High and low quality streams chosen by loadStreams; null from each new video result until
   * selection succeeds.
   */
  private VideoStreams streams;

  /**
   * Set only when a main video ends and a next entry exists; it subjects the next result to
   * autoplayHelper and is cleared once that video first runs.
   */
  private boolean autoplay;
  /**
   * Makes VIDEO_STARTED fire once per video; reset on each new video result.
   */
  private boolean videoStarted;
  /**
   * While true, handler codes 3, 4 and 7 leave the overlay alone so the error message stays
   * visible; a running message or a new video result clears it.
   */
  private boolean errorOccurred;
  /**
   * Set when the main video's end message arrives; chooses the ended or paused display and makes
   * resumePlayback send VIDEO_STARTED again.
   */
  private volatile boolean videoEnded;

  /**
   * Whether unavailable playlist entries are skipped automatically. Set to
   * false when the user skips manually.
   */
  private boolean skipUnavailable;
  /**
   * Which of the two streams is played. It starts true when the "default_hq" preference is set or
   * the selector prefers high quality, and toggleQuality flips it, including the automatic switch
   * on buffer underrun.
   */
  private boolean hqEnabled;

  /**
   * While true, loaded videos show a stopped state instead of starting, seeks are stored in
   * startPosition, and resumePlayback rebuilds playback through startVideo or startAd.
   */
  private boolean suspended;
  /**
   * True from startAd until finishAd; it sends end and error messages to finishAd and makes
   * getCurrentPosition return 0.
   */
  private boolean adPlaying;

  /**
   * Time to start the video stream at in milliseconds.
   */
  private int startPosition;
  /**
   * Stats are reset only when a result's id differs from this, so a repeated result for the same
   * video keeps its stats state.
   */
  private String lastVideoId;
  /**
   * Extra query appended to the stream URI, if not empty.
   */
  private String extraQuery;

  /**
   * Position in the ad to resume from after setView or detachView; a non-zero value keeps startAd
   * from sending AD_STARTED again.
   */
  private int adStartPosition;
  private final StreamSelector streamSelector;

  /**
   * Builds the overlays and views, then the callbacks, then the handler, and registers the handler
   * with the player last. adsClient, thumbnailOverlay and adOverlay may be null here, but create
   * rejects null for all three.
   */
  private VideoPlayerController(VideoPlayer player, Activity activity, SharedPreferences preferences,
      StatsProvider gdataClient, AdsClient adsClient, StatsClient statsClient,
      ReferrerRequester subtitlesClient, AdultContentHelper adultContentHelper,
      Analytics analytics, Listener listener, ControllerOverlay controllerOverlay,
      BrandingOverlay brandingOverlay, ThumbnailOverlay thumbnailOverlay, AdOverlay adOverlay,
      ErrorHelper errorHelper, NetworkStatus networkStatus, StreamSelector streamSelector,
      AutoplayHelper autoplayHelper) {
    this.player = checkNotNull(player, "player cannot be null");
    context = checkNotNull(activity, "activity cannot be null");
    checkNotNull(preferences, "preferences cannot be null");
    this.gdataClient = checkNotNull(gdataClient, "gdataClient cannot be null");
    // adsClient may be null
    this.adsClient = adsClient;
    this.statsClient = checkNotNull(statsClient, "statsClient cannot be null");
    this.subtitlesClient = checkNotNull(subtitlesClient, "subtitlesClient cannot be null");
    this.adultContentHelper = checkNotNull(adultContentHelper, "adultContentHelper cannot be null");
    this.analytics = checkNotNull(analytics, "analytics cannot be null");
    this.androidId = null;
    this.listener = checkNotNull(listener, "listener cannot be null");
    this.controllerOverlay = checkNotNull(controllerOverlay, "controllerOverlay cannot be null");
    this.brandingOverlay = checkNotNull(brandingOverlay, "brandingOverlay cannot be null");
    this.thumbnailOverlay = thumbnailOverlay;
    this.adOverlay = adOverlay;
    this.errorHelper = checkNotNull(errorHelper, "errorHelper cannot be null");
    this.networkStatus = checkNotNull(networkStatus, "networkStatus cannot be null");
    this.streamSelector = checkNotNull(streamSelector, "streamSelector cannot be null");
    this.autoplayHelper = checkNotNull(autoplayHelper, "autoplayHelper cannot be null");
    this.embedded = true;
    this.skipUnavailable = true;

    // With an ad overlay the slots are controller, ad, live; without one the live overlay takes
    // slot 1.
    this.views = new View[adOverlay != null ? 3 : 2];

    controllerOverlay.setListener(new ControllerListener());
    views[0] = controllerOverlay.getView();

    // Next free slot, so the live overlay lands after the optional ad overlay.
    int index = 1;
    if (adOverlay != null) {
      adOverlay.setListener(this);
      views[index++] = adOverlay.getView();
    }

    // restore hq settings
    hqEnabled = preferences.getBoolean("default_hq", false) || streamSelector.prefersHq();
    controllerOverlay.setHQ(hqEnabled);

    subtitleOverlay = new SubtitleOverlay(activity);
    subtitleController = new SubtitleController(activity, preferences, subtitleOverlay,
        new CaptionsListener(), subtitlesClient);
    bandwidthWarning = new OneTimeWarningDialog(activity, this, "warning_3d", 
        activity.getString(R.string.warning_3d_bandwidth));
    liveOverlay = new LiveOverlay(activity, new Clock(), this);
    views[index] = liveOverlay;

    // Runs after subtitleOverlay and liveOverlay exist, because it adds both to the player view.
    attachViews();

    player.setTracker(statsClient.getTracker());

    // One toast, created with empty text and reused; skipUnavailable sets its text before each
    // show.
    toast = PreferencesUtil.makeToast(activity, "");

    // Receives each entry the playlist moves to and decides whether it can play, must warn first,
    // or must be skipped.
    videoCallback = ActivityCallback.create(activity, new SubtitleCallback<Request, VideoInfo>() {
      @Override
      public void onResult(Request request, VideoInfo videoInfo) {
        if (videoInfo == null) {
          listener.onStop(StopReason.EMPTY_PLAYLIST);
        } else if (!suspended && autoplay && !autoplayHelper.isAllowed(videoInfo)) {
          // Autoplay permission is checked only on automatic advances while not suspended; a
          // refusal stops playback before any per-video state is reset.
          listener.onStop(StopReason.AUTOPLAY_DENIED);
        } else {
          // Per-video state is cleared before the new video is stored, so nothing from the
          // previous ad, stream or error carries over.
          adInfo = null;
          adPlaying = false;
          errorOccurred = false;
          streams = null;
          videoStarted = false;
          // Duration arrives in seconds and the overlay takes milliseconds, e.g. 90 becomes 90000;
          // startPosition keeps any saved resume point.
          controllerOverlay.setTimes(startPosition, videoInfo.duration * 1000, 0);
          controllerOverlay.setHasNext(playlist.hasNext());
          controllerOverlay.setHasPrevious(playlist.hasPrevious());

          if (!videoInfo.id.equals(lastVideoId)) {
            statsClient.reset();
            lastVideoId = videoInfo.id;
          }
          currentVideo = videoInfo;
          listener.onVideoLoaded(currentVideo);
          subtitleController.loadVideo(videoInfo);

          // brandingFetcher is kept so releaseRequests can cancel it on the next load.
          if (currentVideo.hasBranding()) {
            brandingFetcher = CallbackRequest.of(brandingCallback);
            gdataClient.requestBranding(currentVideo.statsId, brandingFetcher);
          }
          // The video can be played when it is PLAYABLE, or PROCESSING while live.
          boolean playable = videoInfo.status == Status.PLAYABLE
              || (videoInfo.status == Status.PROCESSING && videoInfo.isLive());
          // Because embedded is fixed to true, this equals videoInfo.embeddable.
          boolean embeddingAllowed = !embedded || videoInfo.embeddable;
          if (!playable || !embeddingAllowed) {
            analytics.setPlaybackState(null, false);
            errorOccurred = true;
            // Reaching here with playable true means only embedding failed, so the embedding
            // message wins over the status message.
            if (playable) {
              showError(new PlayerException(Reason.EMBEDDING_DISABLED, 
                  context.getString(R.string.embedding_not_allowed)), false);
            } else if (videoInfo.status == Status.PROCESSING) {
              // A non-live video still processing gets its status message followed by a try-again
              // line.
              String message = String.format("%s\n%s", context.getString(videoInfo.status.messageId),
                  context.getString(R.string.try_again_later));
              showError(new PlayerException(Reason.BAD_STATE, message), false);
            } else {
              showError(new PlayerException(Reason.BAD_STATE, context
                  .getString(videoInfo.status.messageId)), false);
            }
            // After the error is shown the playlist may move on to the next entry, unless the user
            // skipped here manually.
            skipUnavailable();
          } else {
            // Order of checks: the 3D warning comes first, and onAccept then runs the adult
            // content check, so both can apply to one video.
            if (videoInfo.is3d && !networkStatus.isWifi()) {
              bandwidthWarning.show();
            } else if (videoInfo.adultContent) {
              adultContentHelper.checkAdultContent(VideoPlayerController.this);
            } else {
              onVideoLoaded();
            }
          }
        }
      }

      @Override
      public void onError(Request request, Exception e) {
        // A failed fetch is shown with no retry and, unlike a bad status, does not skip to the
        // next entry.
        analytics.setPlaybackState(Type.UNKNOWN, false);
        Logger.error("Error loading video [request=" + request + "]", e);
        PlayerException exception = new PlayerException(Reason.REQUEST_FAILED, 
            errorHelper.getErrorMessage(e), e);
        showError(exception, false);
      }
    });

    // An ad with a URI plays first; no ad, an ad without a URI or a failed ad fetch all go
    // straight to the main stream, so ads never block the video.
    adCallback = ActivityCallback.create(activity, new SubtitleCallback<String, AdInfo>() {
      @Override
      public void onResult(String videoId, AdInfo result) {
        adInfo = result;
        if (adInfo != null && adInfo.uri != null) {
          startAd();
        } else {
          playResolvedStream();
        }
      }

      @Override
      public void onError(String videoId, Exception e) {
        Logger.error("Error loading ad [request=" + videoId + "]", e);
        playResolvedStream();
      }
    });

    // A null result is ignored and errors are only logged, so branding never affects playback.
    brandingCallback = ActivityCallback.create(activity, new SubtitleCallback<Request, BrandingInfo>() {
      @Override
      public void onResult(Request request, BrandingInfo info) {
        if (info != null) {
          VideoPlayerController.this.brandingOverlay.setBranding(info);
        }
      }

      @Override
      public void onError(Request request, Exception e) {
        Logger.error("Couldn't retrieve branding info from [uri=" + request.uri + "]", e);
      }
    });

    streamCallback = ActivityCallback.create(activity, new SubtitleCallback<Request, LiveStatus>() {
      @Override
      public void onResult(Request request, LiveStatus result) {
        // A live event not on the air yet shows the live overlay paused; an available one loads
        // the streams of the current video.
        if (!result.isAvailable()) {
          controllerOverlay.setPaused();
          controllerOverlay.showLive();
          liveOverlay.setLiveStatus(result);
        } else {
          loadStreams(currentVideo);
        }
      }

      @Override
      public void onError(Request request, Exception e) {
        // The live status failure is shown without retry, and the playlist does not advance.
        PlayerException error = new PlayerException(Reason.REQUEST_FAILED,
            errorHelper.getErrorMessage(e), e);
        showError(error, false);
      }
    });
    // Wrapped by CallbackWrappers.Wrapper.wrap and then tied to the activity; results fill the
    // controller's track list.
    subtitleCallback = ActivityCallback.create(activity,
        CallbackWrappers.Wrapper.wrap(new SubtitleCallback<String, List<SubtitleTrack>>() {

          @Override
          public void onError(String videoId, Exception e) {
            Logger.error("error retrieving subtitle tracks", e);
            PreferencesUtil.showToast(context, R.string.no_subtitles);
          }

          @Override
          public void onResult(String videoId, List<SubtitleTrack> result) {
            // An empty list shows the same toast as a failed request.
            if (result.size() == 0) {
              PreferencesUtil.showToast(context, R.string.no_subtitles);
            } else {
              List<SubtitleTrack> tracks = new ArrayList<SubtitleTrack>();
              // When the video lacks captions, an entry with empty values labeled to turn
              // subtitles off is put first, so two fetched tracks become three choices.
              if (!currentVideo.hasCaptions) {
                tracks.add(new SubtitleTrack("",
                    context.getString(R.string.turn_off_subtitles), ""));
              }
              tracks.addAll(result);
              controllerOverlay.setSubtitleTracks(tracks);
            }
          }
        }));

    // Each message goes through three stages: the first switch updates the overlays whether or not
    // an ad plays, the second routes end and error codes by adPlaying, and the subtitle controller
    // sees the message last.
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
          // playback running
          errorOccurred = false;
          controllerOverlay.setPlaying();
          
          if (thumbnailOverlay != null) {
            thumbnailOverlay.hide();
          }
          // Only the first running message of a main video counts; ad playback never sends
          // VIDEO_STARTED.
          if (!videoStarted && !adPlaying) {
            videoStarted = true;
            listener.onEvent(PlaybackEvent.VIDEO_STARTED);
            // The helper hears about an autoplayed video once, then the flag is cleared so later
            // videos need a new automatic advance.
            if (autoplay) {
              autoplayHelper.onVideoStarted(currentVideo);
              autoplay = false;
            }
          }
          break;

        case 3:
          if (!errorOccurred) {
            controllerOverlay.setPaused();
          }
          break;

        case 4:
          if (!errorOccurred) {
            // Shows ended only after the main video's end message has set videoEnded; otherwise
            // paused.
            if (!videoEnded) {
              controllerOverlay.setPaused();
            } else {
              controllerOverlay.setEnded();
            }
          }
          break;

        case 5: {
          // progress update
          int position = msg.arg1;
          // arg1 holds the position, arg2 the byte count and obj a boxed duration; during an ad
          // the ad overlay gets the same times.
          int duration = (Integer) msg.obj;
          int bytes = msg.arg2;
          controllerOverlay.setTimes(position, duration, bytes);
          if (adPlaying && adOverlay != null) {
            adOverlay.setAdTimes(position, duration);
          }
          break;
        }

        case 6:
          controllerOverlay.setLoading();
          break;

        case 7:
          if (!errorOccurred) {
            controllerOverlay.setPlaying();
          }
          break;

        case 8:
          controllerOverlay.setEnded();
          break;

        case 12:
          controllerOverlay.setStalled();
          break;

        case 13:
          // buffer underrun
          if (hqEnabled && streams.hq.isHd()) {
            Logger.debug("Notified about buffer underrun, switching to lq stream");
            toggleQuality();
          }
          break;
        }
        if (adPlaying) {
          switch (msg.what) {
          // During an ad, codes 8 and 9 both end the ad and start the main stream, so an ad error
          // is never shown.
          case 8:
          case 9:
            finishAd();
            break;
          }
        } else {
          switch (msg.what) {
          // With a next entry the end counts as an automatic advance, re-enabling auto-skip and
          // autoplay; otherwise live videos show paused, others ended, and the host is told the
          // playlist finished.
          case 8:
            videoEnded = true;
            listener.onEvent(PlaybackEvent.VIDEO_ENDED);
            if (playlist.hasNext()) {
              skipUnavailable = true;
              autoplay = true;
              playNext();
            } else {
              if (currentVideo.isLive()) {
                controllerOverlay.setPaused();
              } else {
                controllerOverlay.setEnded();
              }
              listener.onStop(StopReason.ITERATOR_FINISHED);
            }
            break;
          // Builds the message and retry flag. No network wins first; with MEDIA_ERROR_UNKNOWN the
          // extra code picks the message. For example, a connected player with extra
          // MEDIA_ERROR_UNSUPPORTED gets unsupported_video_format and no retry, while any other
          // case keeps retry true.
          case 9: {
            // playback error
            errorOccurred = true;
            int errorType = msg.arg1;
            int errorExtra = msg.arg2;
            boolean recoverable = true;

            int messageId = R.string.problem_while_playing;
            if (!networkStatus.isConnected()) {
              recoverable = true;
              messageId = R.string.no_network;
            } else if (errorType == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
              switch (errorExtra) {
              case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                recoverable = false;
                messageId = R.string.unsupported_video_format;
                break;
              case MediaPlayer.MEDIA_ERROR_IO:
              case -1005:
                messageId = R.string.connection_to_server_lost;
                recoverable = true;
                break;
              case -1003:
              case -1002:
                recoverable = true;
                messageId = R.string.unable_to_connect;
                break;
              }
            }

            PlayerException error = new PlayerException(Reason.PLAYER_ERROR, context
                .getString(messageId));
            // The recoverable value is passed to the overlay as its retry flag; its retry action
            // reaches onControllerRetry, which replays the chosen stream.
            showError(error, recoverable);
            break;
          }
          }
        }

        // Runs for every message, including ones handled above.
        subtitleController.handleMessage(msg);
      }
    };

    player.setHandler(handler);
  }

  /**
   * Reached from the player's end or error message during an ad and from onAdCompleted for
   * skippable ads. It restores the video's style, resets stats so the main stream starts a fresh
   * session, and then plays the chosen stream.
   */
  private void finishAd() {
    adPlaying = false;
    if (adOverlay != null) {
      adOverlay.hide();
    }
    controllerOverlay.reset();
    updateStyle();
    adsClient.stopAds();
    statsClient.reset();
    playResolvedStream();
  }

  /**
   * Updates the current UI style according to whether the video being played is
   * an embedded video and if it is live.
   */
  private void updateStyle() {
    if (currentVideo != null && currentVideo.isLive()) {
      controllerOverlay.setStyle(Style.LIVE);
    } else if (currentVideo != null && currentVideo.isMovie()) {
      controllerOverlay.setStyle(Style.MOVIE);
    } else if (embedded) {
      controllerOverlay.setStyle(Style.EMBEDDED);
    } else {
      controllerOverlay.setStyle(Style.YOUTUBE);
    }
  }

  /**
   * Commits the stream to the video player. If we have an ad, this will happen
   * after the ad completes.
   */
  private void playResolvedStream() {
    Logger.logEvent();

    // Requires loadStreams to have set streams; hqEnabled picks which one.
    VideoStream stream = hqEnabled ? streams.hq : streams.lq;
    // The video playback is reported with the ad that preceded it; then adInfo is cleared.
    statsClient.onPlaybackRequested(currentVideo, adInfo, stream.type);
    adInfo = null;

    if (androidId != null) {
      Uri uri = stream.uri.buildUpon().appendQueryParameter("androidcid", androidId).build();
      stream = stream.toBuilder().setUri(uri).build();
    }

    // The extra query is appended as raw text after an ampersand rather than through buildUpon, so
    // it is not encoded here.
    if (!TextUtils.isEmpty(extraQuery)) {
      Uri uri = Uri.parse(stream.uri.toString() + "&" + extraQuery);
      stream = stream.toBuilder().setUri(uri).build();
    }

    // When the stats client reports dnc enabled, every stream URI gets dnc=1.
    if (statsClient.isDncEnabled()) {
      Uri uri = stream.uri.buildUpon().appendQueryParameter("dnc", "1").build();
      stream = stream.toBuilder().setUri(uri).build();
    }

    updateStyle();
    brandingOverlay.show();

    // Live videos get no quality toggle and load without a start position; other videos resume at
    // startPosition.
    if (!currentVideo.isLive()) {
      controllerOverlay.setSupportsQualityToggle(streams.supportsToggle);
      controllerOverlay.setHQ(hqEnabled);
    }
    statsClient.onStreamChanged(stream.uri, stream.format);

    if (currentVideo.isLive()) {
      player.loadStream(stream);
    } else {
      player.loadStream(stream, startPosition);
    }
  }

  /**
   * Skips only while auto-skip is on and a next entry exists. Posting to the handler defers
   * playNext until the current callback has returned, and suspended is checked again when it runs.
   */
  private void skipUnavailable() {
    if (skipUnavailable && playlist.hasNext()) {
      toast.setText(R.string.playlist_skipped_unavailable_videos);
      toast.show();
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (!suspended) {
            playNext();
          }
        }
      });
    }
  }

  /**
   * Does nothing when there is no next entry, though videoEnded is cleared either way.
   */
  private void playNext() {
    videoEnded = false;
    if (playlist.hasNext()) {
      analytics.logUserAction();
      listener.onEvent(PlaybackEvent.NEXT);
      loadVideo(true);
    }
  }

  /**
   * Called before each playlist move and from detachView; it cancels whichever fetches are pending
   * and closes the bandwidth dialog.
   */
  private void releaseRequests() {
    if (playlist != null) {
      playlist.reset();
    }
    if (currentRequest != null) {
      currentRequest.cancel();
    }
    if (brandingFetcher != null) {
      brandingFetcher.cancel();
    }

    bandwidthWarning.dismiss();
  }

  /**
   * Creates a VideoPlayerController
   * 
   * @param player VideoPlayer to control
   * @param activity Activity hosting the associated UI
   * @param preferences preferences to use
   * @param gdataClient client used to fetch branding and live stream info
   * @param adsClient adsClient used to fetch ads
   * @param statsClient used to update stats to the server
   * @param subtitlesClient subtitlesClient used to fetch available subtitles
   * @param adultContentHelper adultContentHelper used to confirm adult content
   * @param analytics analytics used to track events
   * @param listener listener to notify of events and ready state
   * @param controllerOverlay overlay used to control the video player
   * @param brandingOverlay overlay used for displaying branding
   * @param thumbnailOverlay overlay used for displaying thumbnails when video
   *          is not playing
   * @param adOverlay overlay used for ads playback.
   * @param errorHelper error helper used for processing stream errors
   * @param networkStatus used to check current network status
   * @param streamSelector used to choose the streams to play
   * @param autoplayHelper used to decide whether the next video may autoplay
   * @return the new controller
   */
  public static VideoPlayerController create(VideoPlayer player, Activity activity,
      SharedPreferences preferences, StatsProvider gdataClient, AdsClient adsClient,
      StatsClient statsClient, ReferrerRequester subtitlesClient,
      AdultContentHelper adultContentHelper, Analytics analytics, Listener listener,
      ControllerOverlay controllerOverlay, BrandingOverlay brandingOverlay,
      ThumbnailOverlay thumbnailOverlay, AdOverlay adOverlay, ErrorHelper errorHelper,
      NetworkStatus networkStatus, StreamSelector streamSelector, AutoplayHelper autoplayHelper) {
    // The public path requires these three, so the constructor's null branches are only reached
    // through the private constructor.
    checkNotNull(adsClient, "adsClient cannot be null");
    checkNotNull(thumbnailOverlay, "thumbnailOverlay cannot be null");
    checkNotNull(adOverlay, "adOverlay cannot be null");
    return new VideoPlayerController(player, activity, preferences, gdataClient, adsClient,
        statsClient, subtitlesClient, adultContentHelper, analytics, listener, controllerOverlay,
        brandingOverlay, thumbnailOverlay, adOverlay, errorHelper, networkStatus, streamSelector,
        autoplayHelper);
  }

  /**
   * Chooses streams for the player's capabilities. Ads are fetched only when an ads client exists
   * and the video is allowed in the country stored in preferences; a StreamException shows a
   * no-streams error and may skip to the next entry.
   */
  private void loadStreams(VideoInfo videoInfo) {
    try {
      VideoStreams streams = streamSelector.selectStreams(videoInfo,
          player.getCapabilities());

      this.streams = streams;
      // Tells the overlay whether the high quality stream is HD.
      controllerOverlay.setHQisHD(this.streams.hq.isHd());

      if (adsClient != null && currentVideo.isAllowedIn(
          PreferencesUtil.getCountry(context))) {
        adsClient.setHq(hqEnabled);
        CallbackRequest<String, AdInfo> request = CallbackRequest.of(adCallback);
        currentRequest = request;
        adsClient.fetchAds(currentVideo.id, request);
      } else {
        playResolvedStream();
      }
    } catch (StreamException e) {
      errorOccurred = true;
      showError(new PlayerException(Reason.NO_STREAMS, 
          errorHelper.getErrorMessage(e), e), false);
      skipUnavailable();
    }
  }

  /**
   * Every error clears the analytics playback state and then calls onReady on the host.
   */
  private void showError(PlayerException error, boolean retry) {
    analytics.setPlaybackState(null, false);
    controllerOverlay.showError(error.getMessage(), retry);
    listener.onReady();
  }

  /**
   * Releases pending requests first, stops the player and resets every overlay, then moves the
   * playlist; the result arrives later at videoCallback. forward true moves to the next entry,
   * false to the previous one.
   */
  private void loadVideo(boolean forward) {
    releaseRequests();
    listener.onEvent(PlaybackEvent.LOADING);

    player.stop();
    controllerOverlay.setTimes(startPosition, 0, 0);
    controllerOverlay.setLoading();

    brandingOverlay.reset();
    brandingOverlay.hide();
    if (adOverlay != null) adOverlay.hide();
    liveOverlay.reset();
    if (thumbnailOverlay != null) {
      thumbnailOverlay.hide();
    }
    
    if (forward) {
      playlist.next();
    } else {
      playlist.previous();
    }
  }

  /**
   * Adds the overlays to the player's view in this fixed child order: branding, thumbnail,
   * subtitles, controller, ad, live.
   */
  private void attachViews() {
    PlayerView view = player.getView();
    view.addView(brandingOverlay.getView());
    if (thumbnailOverlay != null) {
      view.addView(thumbnailOverlay);
    }
    view.addView(subtitleOverlay);
    view.addView(controllerOverlay.getView());
    if (adOverlay != null) {
      view.addView(adOverlay.getView());
    }
    view.addView(liveOverlay);
  }
  
  private void onVideoLoaded() {
    listener.onEvent(PlaybackEvent.LOADED);
    if (!suspended) {
      // normal flow
      startVideo();
    } else {
      // suspended: show the stopped state instead of starting playback
      if (videoEnded) {
        controllerOverlay.setEnded();
      } else {
        controllerOverlay.setPaused();
      }
      if (thumbnailOverlay != null) {
        thumbnailOverlay.show(currentVideo);
      }
    }
  }

  /**
   * Live videos fetch their live status first; only an available status goes on to loadStreams.
   */
  private void startVideo() {
    if (currentVideo == null) {
      Logger.warn("startVideo called without a video.");
    } else {
      controllerOverlay.setLoading();
      // Live videos first fetch their live status; only an available status goes on to load
      // streams.
      if (currentVideo.isLive()) {
        // Live events!
        CallbackRequest<Request, LiveStatus> request = CallbackRequest.of(streamCallback);
        currentRequest = request;
        this.gdataClient.requestLiveStatus(currentVideo.liveId, request);
      } else {
        loadStreams(currentVideo);
      }
    }
  }

  /**
   * Reports the ad to stats with an unknown stream type and loads its URI from adStartPosition, so
   * a resumed ad continues where it was left.
   */
  private void startAd() {
    statsClient.onPlaybackRequested(currentVideo, adInfo, Type.UNKNOWN);
    Logger.logEvent();

    adPlaying = true;
    if (adStartPosition == 0) {
      listener.onEvent(PlaybackEvent.AD_STARTED);
    }
    listener.onAdStart();

    controllerOverlay.reset();
    controllerOverlay.setStyle(Style.AD);

    if (adOverlay != null) {
      adOverlay.showAd(adInfo);
    }

    statsClient.onAdLoad(adInfo.uri, false);
    player.loadStream(new VideoStream(adInfo.uri, Type.UNKNOWN), adStartPosition);
  }
  
  /**
   * Opens the click URL only when one exists, stopping ads first.
   */
  @Override
  public void onAdClick() {
    if (adInfo != null && adInfo.clickUrl != null) {
      adsClient.stopAds();
      statsClient.onAdClick();
      IntentUtils.openUrl(context, adInfo.clickUrl);
    }
  }

  @Override
  public void onAdPlayed() {
    if (adInfo != null && adInfo.isSkippable()) {
      statsClient.onAdPlayed();
    }
  }

  /**
   * Only skippable ads finish through this callback; others finish through the player's end or
   * error messages.
   */
  @Override
  public void onAdCompleted() {
    if (adInfo != null && adInfo.isSkippable()) {
      statsClient.onAdCompleted();
      finishAd();
    }
  }

  @Override
  public void onInfoClick() {
    if (adInfo != null && !TextUtils.isEmpty(adInfo.infoUrl)) {
      statsClient.onInfoClick();
      IntentUtils.openUrl(context, adInfo.infoUrl);
    }
  }

  /**
   * Sets the time to seek to.
   */
  public void setSeekTo(int position) {
    // If no start point is set then we're not ready for a seekTo yet. Keep it
    // in this.startPosition so we can seek to it when we do begin to play.
    if (suspended) {
      startPosition = position;
    } else {
      // Seek now unless an ad is playing.
      if (!adPlaying) {
        player.seekTo(position);
      }
    }
    resumePlayback();
  }

  /**
   * Loads a specified playlist.
   */
  public void load(Paginator<Request, VideoInfo> playlist) {
    load(playlist, false);
  }

  /**
   * Clears every per-playlist value, sets the callback before the first move so the first result
   * reaches videoCallback, and loads the first entry. With suspended true the first video only
   * shows its stopped state.
   */
  public void load(Paginator<Request, VideoInfo> playlist, boolean suspended) {
    checkArgument(true, "startPosition has to be >= 0");
    // Resets the state machine to its start state since we're loading another
    // playlist.
    extraQuery = null;
    adStartPosition = 0;
    startPosition = 0;
    currentVideo = null;
    streams = null;
    adInfo = null;

    this.playlist = checkNotNull(playlist);
    this.playlistState = null;
    this.suspended = suspended;

    player.clear();
    playlist.setCallback(videoCallback);
    updateStyle();
    loadVideo(true);
  }

  /**
   * Sets the view of the player to the specified view.
   */
  public void setView(PlayerView view) {
    boolean wasPlaying = player.isPlaying();
    suspended = true;
    if (adPlaying) {
      adStartPosition = player.getPosition();
    } else {
      this.startPosition = player.getPosition();
    }

    player.clear();
    player.getView().removeAllViews();
    player.setView(view);

    attachViews();
    if (wasPlaying) {
      resumePlayback();
    }
  }

  /**
   * Sets the player to go fullscreen.
   */
  public void setFullscreen(boolean fullscreen) {
    controllerOverlay.setFullscreen(fullscreen);
    if (adOverlay != null) adOverlay.setFullscreen(fullscreen);
    listener.onFullscreenChanged(fullscreen);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return controllerOverlay.onKeyDown(keyCode, event);
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return controllerOverlay.onKeyUp(keyCode, event);
  }

  public boolean isAdPlaying() {
    return adPlaying;
  }

  /**
   * A resume after the main video ended sends VIDEO_STARTED again. When suspended, an interrupted
   * ad restarts through startAd and anything else through startVideo, which fetches live status or
   * streams again; otherwise the player is simply told to play. suspended is always cleared at the
   * end.
   */
  public void resumePlayback() {
    if (videoEnded && !adPlaying) {
      listener.onEvent(PlaybackEvent.VIDEO_STARTED);
    }
    videoEnded = false;
    if (suspended && adPlaying && adInfo != null && adInfo.uri != null) {
      startAd();
    } else {
      if (suspended) {
        startVideo();
      } else if (!player.isPlaying()) {
        player.play();
      }
    }
    suspended = false;
  }

  public void pause() {
    Logger.logEvent();
    if (player.isPlaying()) {
      player.pause();
    }
  }

  /**
   * Suspends playback.
   */
  public void suspend() {
    suspended = true;
    player.clear();
  }

  /**
   * Needs load to have set the playlist.
   */
  public boolean hasNext() {
    return playlist.hasNext();
  }

  public boolean hasPrevious() {
    return playlist.hasPrevious();
  }

  /**
   * Turns off auto-skip so an unavailable entry reached by hand stays on screen, and clears
   * suspended so the result starts playing.
   */
  public void skipToNext() {
    skipUnavailable = false;
    suspended = false;
    playNext();
  }

  public void skipToPrevious() {
    skipUnavailable = false;
    suspended = false;
    videoEnded = false;
    if (playlist.hasPrevious()) {
      analytics.logUserAction();
      listener.onEvent(PlaybackEvent.PREVIOUS);
      loadVideo(false);
    }
  }

  /**
   * With streams already chosen, the other stream is loaded at the current position; without them
   * only the flag changes, and the next playResolvedStream uses it.
   */
  public void toggleQuality() {
    videoEnded = false;
    suspended = false;
    hqEnabled = !hqEnabled;
    controllerOverlay.setHQ(hqEnabled);
    analytics.logQualityToggle();
    if (streams != null) {
      VideoStream stream = this.hqEnabled ? streams.hq : streams.lq;
      statsClient.onStreamChanged(stream.uri, stream.format);
      player.loadStream(stream, player.getPosition());
    }
  }

  /**
   * Needs a loaded current video; the result fills the track list through subtitleCallback.
   */
  public void loadSubtitles() {
    analytics.logUserAction();
    subtitlesClient.requestTracks(currentVideo.id, subtitleCallback);
  }

  public View[] getViews() {
    return views;
  }
  
  /**
   * Returns 0 during an ad, the saved resume point while suspended, and the player's position
   * otherwise.
   */
  public int getCurrentPosition() {
    return adPlaying ? 0 : suspended ? startPosition : player.getPosition();
  }

  public void release() {
    subtitleController.release();
    player.release();
    statsClient.release();
  }

  /**
   * Accepting the bandwidth warning still leads to the adult content check when the video needs
   * one.
   */
  @Override
  public void onAccept() {
    if (currentVideo.adultContent) {
      adultContentHelper.checkAdultContent(this);
    } else {
      onVideoLoaded();
    }
  }

  /**
   * Restarts from stream selection for the current video, ads included.
   */
  @Override
  public void onRetry() {
      loadStreams(currentVideo);
  }

  @Override
  public void onAdultDeclined() {
    listener.onStop(StopReason.ADULT_CONTENT_DECLINED);
  }

  @Override
  public void onDecline() {
    listener.onStop(StopReason.BANDWIDTH_WARNING_DECLINED);
  }

  /**
   * Saves the position as setView does, then reports the suspension, cancels pending requests and
   * clears the player without resuming.
   */
  public void detachView() {
    suspended = true;
    if (adPlaying) {
      adStartPosition = player.getPosition();
    } else {
      this.startPosition = player.getPosition();
    }
    statsClient.onSuspend();
    releaseRequests();
    player.clear();
  }

  /**
   * Listens to events from the controller overlay.
   */
  private final class ControllerListener implements ControllerOverlay.Listener {

    /**
     * Maps controller buttons to the public methods; the info button reaches onAdvance and the
     * share button reaches onSkip on the host.
     */
    @Override
    public void onControllerBack() {
      if (suspended) {
        statsClient.onBack();
      } 
      resumePlayback();
    }

    @Override
    public void onFullscreenToggled(boolean fullscreen) {
      listener.onFullscreenChanged(fullscreen);
    }

    @Override
    public void onControllerSeek(int position) {
      setSeekTo(position);
    }

    @Override
    public void onSubtitleSelected(SubtitleTrack track) {
      subtitleController.selectLanguage(track);
    }

    @Override
    public void onControllerPlay() {
      resumePlayback();
    }

    @Override
    public void onControllerPause() {
      pause();
    }

    @Override
    public void onControllerNext() {
      skipToNext();
    }

    @Override
    public void onControllerPrevious() {
      skipToPrevious();
    }

    @Override
    public void onControllerQuality() {
      toggleQuality();
    }

    @Override
    public void onControllerSubtitles() {
      loadSubtitles();
    }
    
    @Override
    public void onControllerInfo() {
      listener.onAdvance();
    }
    
    @Override
    public void onControllerShare() {
      listener.onSkip();
    }

    /**
     * Replays the chosen stream without selecting streams again.
     */
    @Override
    public void onControllerRetry() {
      playResolvedStream();
    }

    /**
     * Stats hear onBack while suspended and onReset otherwise, then playback resumes.
     */
    @Override
    public void onControllerReset() {
      Logger.logEvent();
      controllerOverlay.reset();
      if (suspended) {
        statsClient.onBack();
      } else {
        statsClient.onReset();
      }
      resumePlayback();
    }
  }

  /**
   * Maps subtitle availability to the overlay's CC button and loaded or cleared subtitles to its
   * enabled state.
   */
  private final class CaptionsListener implements SubtitleController.SubtitleStateListener {

    @Override
    public void onSubtitlesEnabled() {
      controllerOverlay.setHasCc(true);
    }

    @Override
    public void onSubtitlesDisabled() {
      controllerOverlay.setHasCc(false);
    }

    @Override
    public void onSubtitlesLoaded() {
      controllerOverlay.setCcEnabled(true);
    }

    @Override
    public void onSubtitlesCleared() {
      controllerOverlay.setCcEnabled(false);
    }
  }

}
