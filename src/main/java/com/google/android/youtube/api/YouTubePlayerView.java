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

/**
 * A ViewGroup with exactly one child, the internal PlayerView. Player calls need a controller,
 * which exists only between initialize() and release(); otherwise they throw
 * IllegalStateException.
 */
public final class YouTubePlayerView extends ViewGroup implements YouTubePlayer {
    private PlayerController controller;
    private final PlayerView playerView;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The field must be set before addView, because the addView overrides reject any view that
        // is not this one.
        this.playerView = new PlayerView(context, attributeSet);
        addView(this.playerView);
        setFocusable(true);
        // 262144 is ViewGroup.FOCUS_AFTER_DESCENDANTS, so this view takes focus only when no child
        // wants it.
        setDescendantFocusability(262144);
    }

    private void checkNoViewAdded(View view) {
        // Checks by reference: only the internal player view may be attached, whichever addView
        // overload is used.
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
     * Package-private; the hosting fragment calls it with its activity from onCreate.
     */
    final void initialize(Activity activity) {
        Preconditions.checkNotNull(activity, "activity cannot be null");
        this.controller = new PlayerController(activity, this.playerView);
    }

    public final void addView(View view) {
        checkNoViewAdded(view);
        super.addView(view);
    }

    public final void addView(View view, int i, LayoutParams layoutParams) {
        checkNoViewAdded(view);
        super.addView(view, i, layoutParams);
    }

    public final void addView(View view, int i, int i2) {
        checkNoViewAdded(view);
        super.addView(view, i, i2);
    }

    public final void addView(View view, LayoutParams layoutParams) {
        checkNoViewAdded(view);
        super.addView(view, layoutParams);
    }

    public final void addView(View view, int i) {
        checkNoViewAdded(view);
        super.addView(view, i);
    }

    protected final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        // Lays the child out in local coordinates at this view's full size. For example, left 10
        // and right 330 give a child width of 320.
        this.playerView.layout(0, 0, i3 - i, i4 - i2);
    }

    protected final void onMeasure(int i, int i2) {
        // Passes the parent's size rules straight to the child and takes its result, so this view
        // is always exactly the child's size.
        this.playerView.measure(i, i2);
        setMeasuredDimension(this.playerView.getMeasuredWidth(), this.playerView.getMeasuredHeight());
    }

    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        boolean handled = this.controller != null && this.controller.onKeyDown(i, keyEvent);
        // The controller sees the key first; default handling runs only when the controller did
        // not consume it, or when there is none, before initialize() or after release().
        return !handled ? super.onKeyDown(i, keyEvent) : handled;
    }

    public final boolean onKeyUp(int i, KeyEvent keyEvent) {
        boolean handled = this.controller != null && this.controller.onKeyUp(i, keyEvent);
        return !handled ? super.onKeyUp(i, keyEvent) : handled;
    }

    public final void cuePlaylist(String str) {
        checkInitialized();
        this.controller.cuePlaylist(str);
    }

    public final void cueVideo(String str) {
        checkInitialized();
        this.controller.cueVideo(str);
    }

    public final void cueVideos(List<String> list) {
        checkInitialized();
        this.controller.cueVideos(list);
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

    public final void loadPlaylist(String str) {
        checkInitialized();
        this.controller.loadPlaylist(str);
    }

    public final void loadVideo(String str) {
        checkInitialized();
        this.controller.loadVideo(str);
    }

    public final void loadVideos(List<String> list) {
        checkInitialized();
        this.controller.loadVideos(list);
    }

    public final void next() {
        checkInitialized();
        this.controller.next();
    }

    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Unlike the player calls, this tolerates a missing controller, because configuration
        // changes can arrive before initialize() or after release().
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
        checkInitialized();
        this.controller.release();
        // Clearing the field makes any later player call, including a second release(), throw
        // IllegalStateException.
        this.controller = null;
    }

    public final void seekRelativeMillis(int i) {
        checkInitialized();
        this.controller.seekRelativeMillis(i);
    }

    public final void seekToMillis(int i) {
        checkInitialized();
        this.controller.seekToMillis(i);
    }

    public final void setFullscreen(boolean z) {
        checkInitialized();
        this.controller.setFullscreen(z);
    }

    public final void setFullscreenControlFlags(int i) {
        checkInitialized();
        this.controller.setFullscreenControlFlags(i);
    }

    public final void setManageAudioFocus(boolean z) {
        checkInitialized();
        this.controller.setManageAudioFocus(z);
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

    public final void setShowControls(boolean z) {
        checkInitialized();
        this.controller.setShowControls(z);
    }

    public final void setUseSurfaceTexture(boolean z) {
        checkInitialized();
        this.controller.setUseSurfaceTexture(z);
    }

    final void suspend() {
        // Lifecycle hooks skip silently when there is no controller, so pausing after release() is
        // harmless.
        if (this.controller != null) {
            this.controller.suspend();
        }
    }

    final void destroy() {
        if (this.controller != null) {
            this.controller.destroy();
        }
    }
}
