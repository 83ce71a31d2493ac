/*
 * Stand-in for the player library's age check: confirming adult content needs a signed-in
 * account, and the sign-in service can't be had here, so the check always declines.
 */
package com.google.android.youtube.core.player;

public class AdultContentHelper {

	public interface Listener {
		void onAdultDeclined();
	}

	public void checkAdultContent(Listener listener) {
		listener.onAdultDeclined();
	}
}
