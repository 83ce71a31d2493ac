package com.google.android.youtube.core.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a video plays in: the video surface at the bottom, the overlays stacked above it.
 */
public class PlayerView extends FrameLayout {

  /**
   * VideoPlayer puts its surface at child index 0, under any overlay.
   */
  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
