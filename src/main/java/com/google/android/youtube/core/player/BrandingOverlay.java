/*
 * A text view in the top right corner that shows the branding title in white and stays hidden
 * until show() finds non-empty text. reset clears the text, so a later show keeps the view hidden
 * until new branding is set.
 */
package com.google.android.youtube.core.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.core.model.BrandingInfo;

/**
 * Shows the channel's branding in a corner of the player while the video plays.
 */
public class BrandingOverlay extends TextView {

  public BrandingOverlay(Context context) {
    super(context);
    setGravity(Gravity.TOP | Gravity.RIGHT);
    setTextColor(Color.WHITE);
    setVisibility(View.GONE);
  }

  public View getView() {
    return this;
  }

  public void setBranding(BrandingInfo branding) {
    setText(branding.title);
  }

  public void show() {
    setVisibility(TextUtils.isEmpty(getText()) ? View.GONE : View.VISIBLE);
  }

  public void hide() {
    setVisibility(View.GONE);
  }

  public void reset() {
    setText("");
  }
}
