/*
 * Shows a video's current position, total length and buffered amount in a toolbar's time views and
 * progress bar, and turns a tap on the bar into a seek request. The bar's max is the total
 * duration, so position and buffered values share its units. update() refreshes the text only when
 * a value changes, then always resets the bar. Touches before setSeekListener() is called produce
 * no seek.
 */
package com.google.android.youtube.core.player;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.youtube.R;
import com.google.android.youtube.core.utils.Preconditions;
import com.google.android.youtube.core.utils.PreferencesUtil;

/**
 * This class represents the time-bar in the video player toolbar. It displays the
 * total length, current position and buffering progress of the video, as well
 * as allow seeking.
 */
public final class PlaybackTimeBar {

  public interface SeekListener {

    void onSeek(int timeMillis);
  }

  private final TextView totalTimeView;
  private final TextView currentTimeView;
  private final ProgressBar progressBar;
  private SeekListener seekListener;
  private int totalDuration;
  private int position;
  private int bufferedPosition;

  public PlaybackTimeBar(final View toolbar) {
    totalTimeView = (TextView) toolbar.findViewById(R.id.total_time);
    currentTimeView = (TextView) toolbar.findViewById(R.id.current_time);
    progressBar = (ProgressBar) toolbar.findViewById(R.id.progressbar);
    progressBar.setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on an enabled bar with a listener is consumed; any other event returns
        // false so the ProgressBar handles it itself.
        boolean handled = false;
        if (v.isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN
            && seekListener != null) {
          // The bar's on-screen width in pixels; the touch X is taken relative to the view, so X /
          // width is the tapped fraction.
          int deltaX = v.getRight() - v.getLeft();
          // The seek value is totalDuration * 1000 times the tapped fraction; e.g. totalDuration
          // 200 and a tap at X 50 on a 100-pixel bar gives 100000.
          float seek = totalDuration * 1000 * event.getX() / deltaX;
          seekListener.onSeek((int) seek);
          handled = true;
        }
        return handled;
      }
    });
  }

  /**
   * Skips a layout that lacks the view and skips a null text, leaving the old text in place.
   */
  private static void setTextIfPresent(TextView textView, CharSequence text) {
    if (textView != null && text != null) {
      textView.setText(text);
    }
  }

  public void update(int newPosition, int newTotalDuration, int newBufferedPercent) {
    if (position != newPosition) {
      position = newPosition;
      setTextIfPresent(currentTimeView, PreferencesUtil.formatTime(newPosition));
    }
    if (totalDuration != newTotalDuration) {
      totalDuration = newTotalDuration;
      setTextIfPresent(totalTimeView, PreferencesUtil.formatTime(newTotalDuration));
    }
    // Turns a buffered percentage into the bar's units; 50 percent of a duration of 200 gives 100.
    // Integer division rounds down.
    bufferedPosition = newBufferedPercent * newTotalDuration / 100;

    progressBar.setMax(totalDuration);
    progressBar.setProgress(position);
    progressBar.setSecondaryProgress(bufferedPosition);
  }

  public void setSeekListener(SeekListener listener) {
    // A null listener fails here instead of being stored.
    seekListener = Preconditions.checkNotNull(listener);
  }

  public void setVisible(boolean visible) {
    int visibility = visible ? View.VISIBLE : View.GONE;
    totalTimeView.setVisibility(visibility);
    currentTimeView.setVisibility(visibility);
    progressBar.setVisibility(visibility);
  }
}
