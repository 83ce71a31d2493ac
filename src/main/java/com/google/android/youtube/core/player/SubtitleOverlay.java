package com.google.android.youtube.core.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the current caption at the bottom of the player, in one of four sizes.
 */
public class SubtitleOverlay extends TextView {

  /** Text sizes in sp for the size levels 1 to 4. */
  private static final float[] SIZES = { 0, 12, 16, 20, 26 };

  public SubtitleOverlay(Context context) {
    super(context);
    setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    setTextColor(Color.WHITE);
    setShadowLayer(2, 1, 1, Color.BLACK);
    // INVISIBLE rather than GONE keeps the overlay's space in the layout while no caption shows.
    setVisibility(View.INVISIBLE);
  }

  public void setFontSizeLevel(int level) {
    // Levels outside 1 to 4 are clamped, so 0 becomes 1 and 9 becomes 4; index 0 of SIZES is never
    // used.
    setTextSize(SIZES[Math.max(1, Math.min(level, SIZES.length - 1))]);
  }

  public void setSubtitle(CharSequence subtitle) {
    setText(subtitle);
    setVisibility(View.VISIBLE);
  }

  public void clear() {
    setText("");
    setVisibility(View.INVISIBLE);
  }
}
