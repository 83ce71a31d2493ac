package com.google.android.youtube.core.player;

import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.model.VideoStream;
import com.google.android.youtube.core.model.VideoStreams;
import com.google.android.youtube.core.utils.NetworkStatus;

import java.util.Set;

/**
 * Chooses a video's streams among those the player can play: the best one as high quality and
 * the lowest one as low quality.
 */
public class StreamSelector {

  private final NetworkStatus networkStatus;

  public StreamSelector(NetworkStatus networkStatus) {
    this.networkStatus = networkStatus;
  }

  /** High quality is the default on Wi-Fi. */
  public boolean prefersHq() {
    return networkStatus.isWifi();
  }

  /**
   * Streams whose type is not in playable are ignored.
   */
  public VideoStreams selectStreams(VideoInfo video, Set<VideoStream.Type> playable) throws StreamException {
    VideoStream hq = null;
    VideoStream lq = null;
    for (VideoStream stream : video.streams) {
      if (!playable.contains(stream.type)) {
        continue;
      }
      // Types compare by enum order, so a type declared later counts as higher quality.
      if (hq == null || stream.type.compareTo(hq.type) > 0) {
        hq = stream;
      }
      if (lq == null || stream.type.compareTo(lq.type) < 0) {
        lq = stream;
      }
    }
    // lq is set whenever hq is, so this one check covers both; with one playable stream, hq and lq
    // are the same.
    if (hq == null) {
      throw new StreamException("no playable stream for " + video.id);
    }
    return new VideoStreams(hq, lq);
  }
}
