package com.google.android.youtube.api;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that play a video in the video app, or in the browser where no such app is installed.
 */
public final class YouTubeIntents {

    private YouTubeIntents() {
    }

    public static Intent createPlayVideoIntentWithOptions(String videoId, boolean forceFullscreen,
            boolean finishOnEnd) {
        // The id is appended without encoding, so it must already be valid in a query string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
        intent.putExtra("force_fullscreen", forceFullscreen);
        intent.putExtra("finish_on_end", finishOnEnd);
        return intent;
    }
}
