/*
 * Stand-in for the Google Mobile Ads banner view (the ad service can't be had here): an empty
 * view that takes its settings and loads no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/** Loads no ad: the banner stays empty. */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
