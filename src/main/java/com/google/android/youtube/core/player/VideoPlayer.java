/*
 * Drives one MediaPlayer at a time on a SurfaceView kept at the bottom of the current PlayerView,
 * and turns its callbacks into the coded messages listed above. loadStream releases any earlier
 * player, prepares the new one asynchronously and reports buffering. onPrepared seeks to the
 * requested start and starts playback, after which a self-reposting task reports progress once a
 * second while playing. The prepared flag gates play, pause, stop, seekTo and getPosition.
 * setTracker and setHandler must both be called before the first message is sent.
 */
package com.google.android.youtube.core.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.youtube.core.Logger;
import com.google.android.youtube.core.model.VideoStream;
import com.google.android.youtube.core.playbackstats.PlaybackListener;

import java.util.EnumSet;
import java.util.Set;

/**
 * Plays one stream at a time with the platform's MediaPlayer on the surface of a PlayerView. Each
 * change of state is posted to the controller's handler, and to the stats tracker's handler, as a
 * message code: 1 start ping (tracker only), 2 playing, 3 paused, 4 stopped, 5 progress (arg1
 * position ms, arg2 buffered percent, obj duration ms), 6 buffering, 7 buffered, 8 ended, 9 error
 * (arg1 what, arg2 extra), 10 seek (tracker only, arg1 ms).
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
    SurfaceHolder.Callback {

  private static final int PROGRESS_INTERVAL_MS = 1000;

  private final Handler progressHandler = new Handler(Looper.getMainLooper());
  /**
   * Sends position, buffered percent and duration, then reposts itself; once playback stops, the
   * next run sends nothing and the chain ends.
   */
  private final Runnable progressUpdate = new Runnable() {
    @Override
    public void run() {
      if (isPlaying()) {
        Message msg = Message.obtain(null, 5, mediaPlayer.getCurrentPosition(), bufferedPercent,
            mediaPlayer.getDuration());
        send(msg);
        progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
      }
    }
  };

  private final SurfaceView surfaceView;
  private MediaPlayer mediaPlayer;
  private PlayerView view;
  private Handler handler;
  private PlaybackListener tracker;
  /**
   * True from onPrepared until stop, an error or clear; MediaPlayer calls that need a prepared
   * player are made only while it is set.
   */
  private boolean prepared;
  /**
   * Whether the tracker's start ping went out for the current stream; clear resets it, so each
   * load pings once.
   */
  private boolean started;
  /**
   * Requested start in ms, applied in onPrepared and returned by getPosition until the player is
   * prepared.
   */
  private int startPosition;
  /**
   * Last percent from onBufferingUpdate, sent as arg2 of each progress message.
   */
  private int bufferedPercent;

  public VideoPlayer(PlayerView view) {
    this.view = view;
    surfaceView = new SurfaceView(view.getContext());
    surfaceView.getHolder().addCallback(this);
    // Index 0 puts the surface beneath every overlay already in the view.
    view.addView(surfaceView, 0);
  }

  public void setTracker(PlaybackListener tracker) {
    this.tracker = tracker;
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public PlayerView getView() {
    return view;
  }

  public void setView(PlayerView view) {
    ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
    this.view = view;
    view.addView(surfaceView, 0);
  }

  /** The stream types this player plays. */
  public Set<VideoStream.Type> getCapabilities() {
    return EnumSet.of(VideoStream.Type.MOBILE, VideoStream.Type.SD, VideoStream.Type.HD);
  }

  public void loadStream(VideoStream stream) {
    loadStream(stream, 0);
  }

  public void loadStream(VideoStream stream, int startMs) {
    // Releases the previous player first; a stream that was playing is reported paused.
    clear();
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnErrorListener(this);
    mediaPlayer.setOnInfoListener(this);
    mediaPlayer.setOnBufferingUpdateListener(this);
    // The display is attached now only if the surface exists; otherwise surfaceCreated attaches it
    // when the surface appears.
    if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
      mediaPlayer.setDisplay(surfaceView.getHolder());
    }
    startPosition = startMs;
    try {
      mediaPlayer.setDataSource(view.getContext(), stream.uri);
      mediaPlayer.prepareAsync();
      // Code 6 goes out once preparation has started; onPrepared follows with 7.
      send(Message.obtain(null, 6));
    } catch (Exception e) {
      Logger.error("Can't play " + stream.uri, e);
      // A data source that cannot be set is reported like a player I/O error, through the same
      // code 9 path.
      onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
    }
  }

  public void play() {
    // Does nothing before onPrepared or after stop, since prepared is false then.
    if (prepared && !mediaPlayer.isPlaying()) {
      mediaPlayer.start();
      onStarted();
    }
  }

  public void pause() {
    if (isPlaying()) {
      mediaPlayer.pause();
      progressHandler.removeCallbacks(progressUpdate);
      send(Message.obtain(null, 3));
    }
  }

  public void stop() {
    if (prepared) {
      mediaPlayer.stop();
      prepared = false;
      progressHandler.removeCallbacks(progressUpdate);
      send(Message.obtain(null, 4));
    }
  }

  public void seekTo(int positionMs) {
    if (prepared) {
      mediaPlayer.seekTo(positionMs);
      // A seek is reported only to the tracker; the controller gets no message.
      sendToTracker(Message.obtain(null, 10, positionMs, 0));
    }
  }

  /** Drops the current stream; one that was playing is reported paused. */
  public void clear() {
    // Checked before release, while mediaPlayer still exists.
    if (isPlaying()) {
      send(Message.obtain(null, 3));
    }
    progressHandler.removeCallbacks(progressUpdate);
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    prepared = false;
    started = false;
    bufferedPercent = 0;
  }

  public void release() {
    clear();
  }

  public boolean isPlaying() {
    // Short-circuit keeps this from touching mediaPlayer when none is prepared, including after
    // clear sets it to null.
    return prepared && mediaPlayer.isPlaying();
  }

  public int getPosition() {
    return prepared ? mediaPlayer.getCurrentPosition() : startPosition;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    prepared = true;
    send(Message.obtain(null, 7));
    // Order: code 7 is sent, the seek is issued, then playback starts.
    if (startPosition > 0) {
      mp.seekTo(startPosition);
    }
    mp.start();
    onStarted();
  }

  private void onStarted() {
    if (!started) {
      started = true;
      sendToTracker(Message.obtain(null, 1));
    }
    send(Message.obtain(null, 2));
    // Removing before posting keeps a single progress chain when play is called while one is
    // already queued.
    progressHandler.removeCallbacks(progressUpdate);
    progressHandler.post(progressUpdate);
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    progressHandler.removeCallbacks(progressUpdate);
    send(Message.obtain(null, 8));
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // Clearing prepared turns later play, seekTo and stop calls into no-ops until the next
    // loadStream.
    progressHandler.removeCallbacks(progressUpdate);
    prepared = false;
    send(Message.obtain(null, 9, what, extra));
    // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
    return true;
  }

  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    // Stalls during playback are reported with the same codes 6 and 7 used around preparation.
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
      send(Message.obtain(null, 6));
    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
      send(Message.obtain(null, 7));
    }
    return false;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    bufferedPercent = percent;
  }

  /** Posts a copy of the message to the controller and one to the stats tracker. */
  private void send(Message msg) {
    // The tracker gets a copy because a Message can be sent only once; the original goes to the
    // controller.
    sendToTracker(Message.obtain(msg));
    msg.setTarget(handler);
    msg.sendToTarget();
  }

  private void sendToTracker(Message msg) {
    msg.setTarget(tracker.getHandler());
    msg.sendToTarget();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    if (mediaPlayer != null) {
      // A player created before the surface existed gets its display here.
      mediaPlayer.setDisplay(holder);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    if (mediaPlayer != null) {
      // Detaches the display so the player no longer draws to the surface being destroyed.
      mediaPlayer.setDisplay(null);
    }
  }
}
