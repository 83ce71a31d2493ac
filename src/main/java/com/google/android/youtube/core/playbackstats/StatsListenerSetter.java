/*
 * Lets a caller register the callback that receives Resource results keyed by Uri.
 */
package com.google.android.youtube.core.playbackstats;

import android.net.Uri;

import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.model.Resource;

public interface StatsListenerSetter {

    void setListener(SubtitleCallback<Uri, Resource> listener);

}
