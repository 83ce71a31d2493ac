/*
 * Lets player tests drive WatchActivity as a viewer would. Tests register playable streams with
 * Robolectric's MediaPlayer shadow before opening the screen for a video id. They then find
 * overlays inside the player view and look up shown buttons and status text by what they display.
 */
package com.welvirix.champions.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.youtube.core.player.ControllerOverlay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Opens the watch screen and reads the player's overlays as a viewer sees them. */
final class PlayerScreen {

	/**
	 * Stream paths under the video host; source turns each into a full video URL.
	 */
	static final String[] STREAMS = { "arsenal-chelsea/itag/18", "arsenal-chelsea/itag/22", "celtic-rangers/itag/18" };

	private PlayerScreen() {
	}

	/** Robolectric's MediaPlayer plays a stream the stand-in server's videos name as described. */
	static void streams(ShadowMediaPlayer.MediaInfo media) {
		for (String stream : STREAMS) {
			// Every listed stream gets the same MediaInfo, so within one test they share duration
			// and scheduled events.
			ShadowMediaPlayer.addMediaInfo(source(stream), media);
		}
	}

	static DataSource source(String stream) {
		// The shadow looks up media info by this DataSource, so the URL built here must match the
		// one the player opens.
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("http://r.example/videos/" + stream + "/video.mp4"));
	}

	static ActivityController<WatchActivity> watch(String videoId) {
		return Robolectric.buildActivity(WatchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WatchActivity.class).putExtra(WatchActivity.QUERY, videoId)).setup();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T overlay(View player, Class<T> type) {
		// Overlays are looked for among the direct children of the player's first child. The first
		// one of the asked type is returned, and if there is none the test fails.
		ViewGroup playerView = (ViewGroup) ((ViewGroup) player).getChildAt(0);
		for (int i = 0; i < playerView.getChildCount(); i++) {
			if (type.isInstance(playerView.getChildAt(i))) {
				return (T) playerView.getChildAt(i);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The shown button that carries the word, or null. */
	static Button button(ViewGroup group, String word) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// A button counts only if its text equals the word exactly and it is shown, so hidden
			// buttons with that text are skipped. The search goes depth first into nested groups,
			// and the first match in child order wins.
			if (child instanceof Button && ((Button) child).getText().toString().equals(word) && child.isShown()) {
				return (Button) child;
			}
			Button inside = child instanceof ViewGroup ? button((ViewGroup) child, word) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}

	static String status(ControllerOverlay controls) {
		// The status text is taken from the overlay's first child, which must be a TextView.
		return ((TextView) controls.getChildAt(0)).getText().toString();
	}
}
