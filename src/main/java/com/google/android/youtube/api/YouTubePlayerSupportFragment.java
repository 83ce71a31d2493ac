/*
 * Exposes the player as a support-library Fragment: it builds a YouTubePlayerView, hands it to the
 * host as the fragment's view and forwards each of its YouTubePlayer methods to that view
 * unchanged. The activity saved in onAttach is what onCreate uses to construct and initialize the
 * view, so this relies on the fragment lifecycle running attach before create. onPause suspends
 * the view and onDestroy destroys it, each before the superclass call, and player calls made after
 * release() fail inside the view with IllegalStateException.
 */
package com.google.android.youtube.api;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer {
    /**
     * Set in onAttach and null until then; onCreate depends on it already being set.
     */
    private Activity activity;
    /**
     * Created once in onCreate and kept for the fragment's life; onCreateView hands back this same
     * instance instead of inflating a new one.
     */
    private YouTubePlayerView playerView;

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity stored by onAttach, which the fragment lifecycle runs before onCreate;
        // any earlier and the field would still be null.
        this.playerView = new YouTubePlayerView(this.activity);
        // The player fills the fragment's container.
        this.playerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Building the controller here means the player methods below pass the view's initialized
        // check as soon as onCreate returns, even before the view is attached.
        this.playerView.initialize(this.activity);
    }

    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate; the inflater and container go unused, and the layout
        // params set in onCreate already make it fill the container.
        return this.playerView;
    }

    public final void onDestroy() {
        // Tears down the player before the fragment finishes destroying; the view skips this when
        // release() has already cleared its controller.
        this.playerView.destroy();
        super.onDestroy();
    }

    public final void onPause() {
        // Runs before the superclass pause; the view does nothing here once the player has been
        // released.
        this.playerView.suspend();
        super.onPause();
    }

    public final void cuePlaylist(String playlistId) {
        this.playerView.cuePlaylist(playlistId);
    }

    public final void cueVideo(String videoId) {
        this.playerView.cueVideo(videoId);
    }

    public final void cueVideos(List<String> videoIds) {
        this.playerView.cueVideos(videoIds);
    }

    public final void enableCustomFullscreen(OnFullscreenListener onFullscreenListener) {
        this.playerView.enableCustomFullscreen(onFullscreenListener);
    }

    public final int getCurrentTimeMillis() {
        return this.playerView.getCurrentTimeMillis();
    }

    public final boolean hasNext() {
        return this.playerView.hasNext();
    }

    public final boolean hasPrevious() {
        return this.playerView.hasPrevious();
    }

    public final void loadPlaylist(String playlistId) {
        this.playerView.loadPlaylist(playlistId);
    }

    public final void loadVideo(String videoId) {
        this.playerView.loadVideo(videoId);
    }

    public final void loadVideos(List<String> videoIds) {
        this.playerView.loadVideos(videoIds);
    }

    public final void next() {
        this.playerView.next();
    }

    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Forwarded after the superclass call; the view ignores it once the player is released.
        this.playerView.onConfigurationChanged(configuration);
    }

    public final void pause() {
        this.playerView.pause();
    }

    public final void play() {
        this.playerView.play();
    }

    public final void previous() {
        this.playerView.previous();
    }

    public final void release() {
        // Frees the player early; afterwards the cue, load, playback and setter methods of this
        // fragment throw IllegalStateException, because this fragment calls initialize only in
        // onCreate.
        this.playerView.release();
    }

    public final void seekRelativeMillis(int milliseconds) {
        this.playerView.seekRelativeMillis(milliseconds);
    }

    public final void seekToMillis(int milliseconds) {
        this.playerView.seekToMillis(milliseconds);
    }

    public final void setFullscreen(boolean fullscreen) {
        this.playerView.setFullscreen(fullscreen);
    }

    public final void setFullscreenControlFlags(int flags) {
        this.playerView.setFullscreenControlFlags(flags);
    }

    public final void setManageAudioFocus(boolean manage) {
        this.playerView.setManageAudioFocus(manage);
    }

    public final void setPlaybackEventListener(PlaybackEventListener playbackEventListener) {
        this.playerView.setPlaybackEventListener(playbackEventListener);
    }

    public final void setPlayerStateChangeListener(PlayerStateChangeListener playerStateChangeListener) {
        this.playerView.setPlayerStateChangeListener(playerStateChangeListener);
    }

    public final void setPlaylistEventListener(PlaylistEventListener playlistEventListener) {
        this.playerView.setPlaylistEventListener(playlistEventListener);
    }

    public final void setShowControls(boolean show) {
        this.playerView.setShowControls(show);
    }

    public final void setUseSurfaceTexture(boolean use) {
        this.playerView.setUseSurfaceTexture(use);
    }
}
