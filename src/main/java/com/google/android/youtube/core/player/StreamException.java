package com.google.android.youtube.core.player;

/**
 * No stream of a video can be played here.
 */
public class StreamException extends Exception {

  /**
   * StreamSelector throws this when no stream is in the playable set.
   */
  public StreamException(String message) {
    super(message);
  }
}
