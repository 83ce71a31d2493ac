/*
 * Stand-in for the player library's ad overlay (the ad service can't be had here): an empty view
 * that stays hidden, since no ad is ever played.
 */
package com.google.android.youtube.core.player;

import android.content.Context;
import android.view.View;

import com.google.android.youtube.core.model.AdInfo;

public class AdOverlay extends View {

	public interface Listener {
		void onAdClick();

		void onAdPlayed();

		void onAdCompleted();

		void onInfoClick();
	}

	public AdOverlay(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public void setListener(Listener listener) {
	}

	public View getView() {
		return this;
	}

	public void setAdTimes(int position, int duration) {
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void showAd(AdInfo ad) {
	}

	public void setFullscreen(boolean fullscreen) {
	}
}
