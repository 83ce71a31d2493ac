/*
 * Covers the player with a dimmed, centered white message counting down to a live event's start,
 * and passes taps to the Listener given at construction. It starts hidden, setLiveStatus shows it
 * with a fresh count, and reset clears and hides it; the count changes only when setLiveStatus is
 * called again.
 */
package com.google.android.youtube.core.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.core.model.LiveStatus;
import com.google.android.youtube.core.utils.Clock;

/**
 * Shows when a live event that is not on the air yet starts; a tap tries the event again.
 */
public class LiveOverlay extends TextView {

  public interface Listener {
    void onRetry();
  }

  private final Clock clock;

  public LiveOverlay(Context context, Clock clock, final Listener listener) {
    super(context);
    this.clock = clock;
    setGravity(Gravity.CENTER);
    setTextColor(Color.WHITE);
    setBackgroundColor(0xCC000000);
    setVisibility(View.GONE);
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onRetry();
      }
    });
  }

  public void setLiveStatus(LiveStatus status) {
    // Whole minutes left, rounded down by integer division: 150000 ms ahead gives 2, and a start
    // already past gives 0 or less, which max turns into 0.
    long minutes = Math.max(0, (status.startTime - clock.currentTimeMillis()) / 60000);
    setText("Live event starts in " + minutes + " min. Tap to try again.");
    setVisibility(View.VISIBLE);
  }

  public void reset() {
    setText("");
    setVisibility(View.GONE);
  }
}
