package com.google.android.youtube.api;

import android.app.Activity;

/**
 * An activity that hosts one YouTubePlayerView: registering it gives the view its player, the
 * activity's pause suspends it and the activity's end destroys it.
 */
public class YouTubeBaseActivity extends Activity {

    private YouTubePlayerView playerView;

    /**
     * The view is initialized before it is stored, so a view whose initialize throws is never
     * suspended or destroyed here.
     */
    public final void registerPlayerView(YouTubePlayerView view) {
        view.initialize(this);
        playerView = view;
    }

    /**
     * After this, pause and destroy no longer reach the view.
     */
    public final void unregisterPlayerView() {
        playerView = null;
    }

    @Override
    protected void onPause() {
        if (playerView != null) {
            playerView.suspend();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (playerView != null) {
            playerView.destroy();
        }
        super.onDestroy();
    }
}
