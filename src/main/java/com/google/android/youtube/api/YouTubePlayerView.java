/*
 * Hosts a single PlayerView child that fills this ViewGroup and routes YouTubePlayer calls to a
 * PlayerController built around that child. The controller exists only between
 * initialize(Activity) and release(): the public player methods check for it first and throw
 * IllegalStateException outside that window, while key events, configuration changes, suspend and
 * destroy skip it when it is absent. The addView overloads accept only the player child, so
 * nothing can be stacked over the video. Measurement and layout pass straight through to the
 * child, so this view takes exactly the child's size.
 */
package com.google.android.youtube.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.api.internal.PlayerController;
import com.google.android.youtube.core.utils.Preconditions;
import com.google.android.youtube.core.player.PlayerView;

import java.util.List;

public final class YouTubePlayerView extends ViewGroup implements YouTubePlayer {
    /**
     * Null before initialize() and after release(); checkInitialized and the null checks below
     * rely on that.
     */
    private PlayerController controller;
    /**
     * The only child this view accepts; created in the constructor and shared with the controller.
     */
    private final PlayerView playerView;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.playerView = new PlayerView(context, attributeSet);
        // Goes through the overridden addView, which accepts it only because the field was
        // assigned on the line above.
        addView(this.playerView);
        setFocusable(true);
        // This view takes focus only when no child wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Shared by every addView overload, so any view other than the player child is rejected
     * whichever overload is used.
     */
    private void checkNoViewAdded(View view) {
        if (view != this.playerView) {
            throw new UnsupportedOperationException("No views can be added on top of the player");
        }
    }

    private void checkInitialized() {
        if (this.controller == null) {
            throw new IllegalStateException("YouTubePlayerView not initialized or released.");
        }
    }

    /**
     * Rejects a null activity before building the controller that the player methods depend on.
     */
    final void initialize(Activity activity) {
        Preconditions.checkNotNull(activity, "activity cannot be null");
        this.controller = new PlayerController(activity, this.playerView);
    }

    public final void addView(View view) {
        checkNoViewAdded(view);
        super.addView(view);
    }

    public final void addView(View view, int index, LayoutParams layoutParams) {
        checkNoViewAdded(view);
        super.addView(view, index, layoutParams);
    }

    public final void addView(View view, int width, int height) {
        checkNoViewAdded(view);
        super.addView(view, width, height);
    }

    public final void addView(View view, LayoutParams layoutParams) {
        checkNoViewAdded(view);
        super.addView(view, layoutParams);
    }

    public final void addView(View view, int index) {
        checkNoViewAdded(view);
        super.addView(view, index);
    }

    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Places the child at this view's own origin with this view's size; bounds left 10, top 0,
        // right 330, bottom 180 give the child 0,0 to 320,180.
        this.playerView.layout(0, 0, right - left, bottom - top);
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs go to the child unchanged and this view adopts whatever size the
        // child picks, so the two always measure alike.
        this.playerView.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(this.playerView.getMeasuredWidth(), this.playerView.getMeasuredHeight());
    }

    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled = this.controller != null && this.controller.onKeyDown(keyCode, keyEvent);
        // The controller sees the key first; default handling runs only when the controller did
        // not consume it, or when there is none, before initialize() or after release().
        return !handled ? super.onKeyDown(keyCode, keyEvent) : handled;
    }

    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Same order as onKeyDown: the controller sees the key first and default handling runs
        // only for keys it leaves unhandled.
        boolean handled = this.controller != null && this.controller.onKeyUp(keyCode, keyEvent);
        return !handled ? super.onKeyUp(keyCode, keyEvent) : handled;
    }

    public final void cuePlaylist(String playlistId) {
        // Throws before touching the controller; the remaining player methods follow this same
        // check-then-forward pattern.
        checkInitialized();
        this.controller.cuePlaylist(playlistId);
    }

    public final void cueVideo(String videoId) {
        checkInitialized();
        this.controller.cueVideo(videoId);
    }

    public final void cueVideos(List<String> videoIds) {
        checkInitialized();
        this.controller.cueVideos(videoIds);
    }

    public final void enableCustomFullscreen(OnFullscreenListener onFullscreenListener) {
        checkInitialized();
        this.controller.enableCustomFullscreen(onFullscreenListener);
    }

    public final int getCurrentTimeMillis() {
        checkInitialized();
        return this.controller.getCurrentTimeMillis();
    }

    public final boolean hasNext() {
        checkInitialized();
        return this.controller.hasNext();
    }

    public final boolean hasPrevious() {
        checkInitialized();
        return this.controller.hasPrevious();
    }

    public final void loadPlaylist(String playlistId) {
        checkInitialized();
        this.controller.loadPlaylist(playlistId);
    }

    public final void loadVideo(String videoId) {
        checkInitialized();
        this.controller.loadVideo(videoId);
    }

    public final void loadVideos(List<String> videoIds) {
        checkInitialized();
        this.controller.loadVideos(videoIds);
    }

    public final void next() {
        checkInitialized();
        this.controller.next();
    }

    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Unlike the player methods, a configuration change before initialize() or after release()
        // is ignored instead of throwing, since it can arrive whatever the player's state.
        if (this.controller != null) {
            this.controller.onConfigurationChanged(configuration);
        }
    }

    public final void pause() {
        checkInitialized();
        this.controller.pause();
    }

    public final void play() {
        checkInitialized();
        this.controller.play();
    }

    public final void previous() {
        checkInitialized();
        this.controller.previous();
    }

    public final void release() {
        // Calling release a second time throws here, because the first call already cleared the
        // controller.
        checkInitialized();
        this.controller.release();
        // Clearing the reference makes later player calls fail in checkInitialized and turns
        // suspend and destroy into no-ops.
        this.controller = null;
    }

    public final void seekRelativeMillis(int milliseconds) {
        checkInitialized();
        this.controller.seekRelativeMillis(milliseconds);
    }

    public final void seekToMillis(int milliseconds) {
        checkInitialized();
        this.controller.seekToMillis(milliseconds);
    }

    public final void setFullscreen(boolean fullscreen) {
        checkInitialized();
        this.controller.setFullscreen(fullscreen);
    }

    public final void setFullscreenControlFlags(int flags) {
        checkInitialized();
        this.controller.setFullscreenControlFlags(flags);
    }

    public final void setManageAudioFocus(boolean manage) {
        checkInitialized();
        this.controller.setManageAudioFocus(manage);
    }

    public final void setPlaybackEventListener(PlaybackEventListener playbackEventListener) {
        checkInitialized();
        this.controller.setPlaybackEventListener(playbackEventListener);
    }

    public final void setPlayerStateChangeListener(PlayerStateChangeListener playerStateChangeListener) {
        checkInitialized();
        this.controller.setPlayerStateChangeListener(playerStateChangeListener);
    }

    public final void setPlaylistEventListener(PlaylistEventListener playlistEventListener) {
        checkInitialized();
        this.controller.setPlaylistEventListener(playlistEventListener);
    }

    public final void setShowControls(boolean show) {
        checkInitialized();
        this.controller.setShowControls(show);
    }

    public final void setUseSurfaceTexture(boolean use) {
        checkInitialized();
        this.controller.setUseSurfaceTexture(use);
    }

    /**
     * Called by the fragment's onPause; tolerates a missing controller so pausing after release()
     * does not throw.
     */
    final void suspend() {
        if (this.controller != null) {
            this.controller.suspend();
        }
    }

    /**
     * Called by the fragment's onDestroy; unlike release(), this leaves the controller reference
     * in place.
     */
    final void destroy() {
        if (this.controller != null) {
            this.controller.destroy();
        }
    }
}
