package com.google.android.youtube.api;

import java.util.List;

/**
 * Plays videos, lists of videos and playlists, and takes the viewer's controls.
 */
public interface YouTubePlayer {

    /** Told when the player enters or leaves fullscreen, when the app handles fullscreen itself. */
    interface OnFullscreenListener {
        /**
         * True on entering fullscreen, false on leaving it.
         */
        void onFullscreen(boolean fullscreen);
    }

    /** Listens to playback events. */
    interface PlaybackEventListener {
    }

    /** Listens to changes of the player's state. */
    interface PlayerStateChangeListener {
    }

    /** Listens to moves within a playlist. */
    interface PlaylistEventListener {
    }

    void cuePlaylist(String playlistId);

    void cueVideo(String videoId);

    void cueVideos(List<String> videoIds);

    void loadPlaylist(String playlistId);

    void loadVideo(String videoId);

    void loadVideos(List<String> videoIds);

    void play();

    void pause();

    void next();

    void previous();

    boolean hasNext();

    boolean hasPrevious();

    void release();

    /**
     * Times are int milliseconds, which reach about 24.8 days (2147483647 ms).
     */
    int getCurrentTimeMillis();

    void seekToMillis(int milliseconds);

    /**
     * Relative to the current position; a negative value seeks back.
     */
    void seekRelativeMillis(int milliseconds);

    void setFullscreen(boolean fullscreen);

    void setFullscreenControlFlags(int flags);

    /**
     * After this, fullscreen changes are passed to the listener.
     */
    void enableCustomFullscreen(OnFullscreenListener listener);

    void setManageAudioFocus(boolean manage);

    void setShowControls(boolean show);

    void setUseSurfaceTexture(boolean use);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaylistEventListener(PlaylistEventListener listener);
}
