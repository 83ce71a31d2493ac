/*
 * Adapts the public player calls onto one VideoPlayerController, built in the constructor around
 * the given PlayerView. It takes the shared video data client, executor and HTTP client from the
 * ThumbnailManager singleton and makes fresh overlays, ad and stats clients. Cue and load calls
 * build the same paginators and differ only in the extra true passed to load. The controller
 * reports back through the Listener methods at the bottom. Only a fullscreen change reaches an app
 * listener; the other callbacks are logged.
 */
package com.google.android.youtube.api.internal;

import android.app.Activity;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.youtube.api.YouTubePlayer;
import com.google.android.youtube.core.Analytics;
import com.google.android.youtube.core.ErrorHelper;
import com.google.android.youtube.core.Logger;
import com.google.android.youtube.core.client.AdsClient;
import com.google.android.youtube.core.client.StatsClient;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.paging.Paginators;
import com.google.android.youtube.core.player.AdOverlay;
import com.google.android.youtube.core.player.AdultContentHelper;
import com.google.android.youtube.core.player.AutoplayHelper;
import com.google.android.youtube.core.player.BrandingOverlay;
import com.google.android.youtube.core.player.ControllerOverlay;
import com.google.android.youtube.core.player.PlayerView;
import com.google.android.youtube.core.player.StreamSelector;
import com.google.android.youtube.core.player.ThumbnailOverlay;
import com.google.android.youtube.core.player.VideoPlayer;
import com.google.android.youtube.core.player.VideoPlayerController;
import com.google.android.youtube.core.playbackstats.HttpReferrerRequester;
import com.google.android.youtube.core.playbackstats.StatsProvider;
import com.google.android.youtube.core.utils.Clock;
import com.google.android.youtube.core.utils.NetworkStatus;

import java.util.List;

/**
 * The YouTubePlayer calls over a VideoPlayerController, which it builds with its collaborators
 * on the given player view; it is also the controller's listener.
 */
public final class PlayerController implements VideoPlayerController.Listener {

    /**
     * The same video data client goes to the controller and to every paginator, so single videos,
     * lists and playlists all load through one client.
     */
    private final StatsProvider gdataClient;
    private final VideoPlayerController controller;
    private YouTubePlayer.OnFullscreenListener fullscreenListener;
    private YouTubePlayer.PlaybackEventListener playbackEventListener;
    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener;
    private YouTubePlayer.PlaylistEventListener playlistEventListener;

    /**
     * The first call of ThumbnailManager.getInstance() anywhere builds the shared clients, and
     * that is when the developer key stored by YouTube.initialize is read.
     */
    public PlayerController(Activity activity, PlayerView playerView) {
        ThumbnailManager manager = ThumbnailManager.getInstance();
        gdataClient = manager.getStatsProvider();
        // One Clock is shared by the stats client and the referrer requester built below.
        Clock clock = new Clock();
        NetworkStatus networkStatus = new NetworkStatus(activity);
        // This object is passed as the controller's listener, so the callbacks below run for this
        // player.
        controller = VideoPlayerController.create(new VideoPlayer(playerView), activity,
                PreferenceManager.getDefaultSharedPreferences(activity), gdataClient, new AdsClient(),
                new StatsClient(manager.getHttpClient(), manager.getExecutor(), clock, activity),
                new HttpReferrerRequester(manager.getExecutor(), manager.getHttpClient(), clock),
                new AdultContentHelper(), new Analytics(), this, new ControllerOverlay(activity),
                new BrandingOverlay(activity), new ThumbnailOverlay(activity, manager.getBitmapLoader()),
                new AdOverlay(activity), new ErrorHelper(activity, networkStatus), networkStatus,
                new StreamSelector(networkStatus), new AutoplayHelper());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controller.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return controller.onKeyUp(keyCode, event);
    }

    public void cuePlaylist(String playlistId) {
        // The playlist paginator starts at index 0, the first entry; the true given to load is all
        // that separates a cue from the matching load call.
        controller.load(Paginators.createPaginatorAt(gdataClient, playlistId, 0), true);
    }

    public void cueVideo(String videoId) {
        controller.load(Paginators.createPaginator(gdataClient, videoId), true);
    }

    public void cueVideos(List<String> videoIds) {
        // The list paginator also starts at index 0, the first id of videoIds.
        controller.load(Paginators.createListPaginator(gdataClient, videoIds, 0), true);
    }

    public void loadPlaylist(String playlistId) {
        controller.load(Paginators.createPaginatorAt(gdataClient, playlistId, 0));
    }

    public void loadVideo(String videoId) {
        controller.load(Paginators.createPaginator(gdataClient, videoId));
    }

    public void loadVideos(List<String> videoIds) {
        controller.load(Paginators.createListPaginator(gdataClient, videoIds, 0));
    }

    public void enableCustomFullscreen(YouTubePlayer.OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    public int getCurrentTimeMillis() {
        return controller.getCurrentPosition();
    }

    public boolean hasNext() {
        return controller.hasNext();
    }

    public boolean hasPrevious() {
        return controller.hasPrevious();
    }

    public void next() {
        controller.skipToNext();
    }

    public void previous() {
        controller.skipToPrevious();
    }

    /** The overlays lay themselves out again; fullscreen is the host's to set. */
    public void onConfigurationChanged(Configuration configuration) {
    }

    public void pause() {
        controller.pause();
    }

    public void play() {
        controller.resumePlayback();
    }

    public void release() {
        controller.release();
    }

    public void seekRelativeMillis(int milliseconds) {
        // The offset is added to the current position and the sum is passed on unchanged: at 30000
        // ms, an offset of -10000 seeks to 20000.
        controller.setSeekTo(controller.getCurrentPosition() + milliseconds);
    }

    public void seekToMillis(int milliseconds) {
        controller.setSeekTo(milliseconds);
    }

    public void setFullscreen(boolean fullscreen) {
        controller.setFullscreen(fullscreen);
    }

    /** The controls are always the library's own, so the flags change nothing. */
    public void setFullscreenControlFlags(int flags) {
    }

    /** The player does not take the audio focus. */
    public void setManageAudioFocus(boolean manage) {
    }

    public void setPlaybackEventListener(YouTubePlayer.PlaybackEventListener listener) {
        playbackEventListener = listener;
    }

    public void setPlayerStateChangeListener(YouTubePlayer.PlayerStateChangeListener listener) {
        playerStateChangeListener = listener;
    }

    public void setPlaylistEventListener(YouTubePlayer.PlaylistEventListener listener) {
        playlistEventListener = listener;
    }

    public void setShowControls(boolean show) {
        // Only the first of the controller's views is shown or hidden. GONE also frees its layout
        // space, which INVISIBLE would keep.
        controller.getViews()[0].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The video always draws on a SurfaceView. */
    public void setUseSurfaceTexture(boolean use) {
    }

    public void suspend() {
        // suspend only detaches the view, while destroy below releases the controller, which is
        // the same call as release().
        controller.detachView();
    }

    public void destroy() {
        controller.release();
    }

    @Override
    public void onReady() {
        Logger.debug("player ready");
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        // Null until enableCustomFullscreen is called; until then fullscreen changes are not
        // passed on.
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void onVideoLoaded(VideoInfo videoInfo) {
        Logger.debug("video loaded " + videoInfo.id);
    }

    @Override
    public void onEvent(VideoPlayerController.PlaybackEvent event) {
        Logger.debug("playback event " + event);
    }

    @Override
    public void onStop(VideoPlayerController.StopReason reason) {
        Logger.debug("playback stopped: " + reason);
    }

    @Override
    public void onAdStart() {
        Logger.debug("ad started");
    }

    @Override
    public void onAdvance() {
        Logger.debug("advance");
    }

    @Override
    public void onSkip() {
        Logger.debug("skip");
    }
}
