package com.google.android.youtube.core.player;

/**
 * Why a video can't be played, with the message shown to the viewer.
 */
public class PlayerException extends Exception {

  public enum Reason {
    REQUEST_FAILED, EMBEDDING_DISABLED, BAD_STATE, PLAYER_ERROR, NO_STREAMS
  }

  /**
   * Callers can branch on the cause without parsing the message.
   */
  public final Reason reason;

  public PlayerException(Reason reason, String message) {
    super(message);
    this.reason = reason;
  }

  public PlayerException(Reason reason, String message, Throwable cause) {
    super(message, cause);
    this.reason = reason;
  }
}
