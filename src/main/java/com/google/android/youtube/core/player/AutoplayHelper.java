package com.google.android.youtube.core.player;

import com.google.android.youtube.core.model.VideoInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides whether the next video of a playlist may start by itself: a video that already
 * started by itself in this player does not start by itself again, so a looping playlist stops.
 */
public class AutoplayHelper {

  private final Set<String> autoplayed = new HashSet<String>();

  public boolean isAllowed(VideoInfo video) {
    return !autoplayed.contains(video.id);
  }

  public void onVideoStarted(VideoInfo video) {
    // Ids are kept for the helper's whole lifetime and never removed, so a started video blocks
    // its own autoplay until a new helper is made.
    autoplayed.add(video.id);
  }
}
