/*
 * Plays videos from the server's data through WatchActivity and checks what the controller overlay
 * shows. It covers the end of playback, subtitles, the caption language fallback, a live video,
 * unplayable videos, stream errors and the quality toggle. Streams are registered with the
 * MediaPlayer shadow before the screen opens. Tests then wait for shown buttons or status text,
 * and move playback time forward by idling the main looper for set durations.
 */
package com.welvirix.champions.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.youtube.api.YouTubePlayerView;
import com.google.android.youtube.core.player.ControllerOverlay;
import com.welvirix.champions.R;
import com.welvirix.champions.StandIn;
import com.welvirix.champions.Waiting;

import java.io.IOException;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The player's rules that watching a video rests on, run through the watch screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerControllerTest {

	@Rule
	public final StandIn standIn = new StandIn();

	/**
	 * Opens WatchActivity for the id and returns its player view.
	 */
	private static YouTubePlayerView player(String videoId) {
		return (YouTubePlayerView) PlayerScreen.watch(videoId).get().findViewById(R.id.youtube_view);
	}

	private static ControllerOverlay controls(YouTubePlayerView player) {
		return PlayerScreen.overlay(player, ControllerOverlay.class);
	}

	/**
	 * Waits until a shown Play button exists and the overlay itself is shown, then clicks it.
	 * Clicking any earlier would find no button.
	 */
	private static ControllerOverlay play(String videoId) throws InterruptedException {
		ControllerOverlay controls = controls(player(videoId));
		Waiting.until(() -> PlayerScreen.button(controls, "Play") != null && controls.isShown());
		PlayerScreen.button(controls, "Play").performClick();
		return controls;
	}

	@Test
	public void theEndOfTheOnlyVideoEndsThePlaylist() throws Exception {
		// Each stream lasts 3000 ms. Once Pause appears, idling the main looper for four seconds
		// runs past the end, and the overlay must then offer Replay.
		PlayerScreen.streams(new ShadowMediaPlayer.MediaInfo(3000, 0));
		ControllerOverlay controls = play("celtic-rangers");
		Waiting.until(() -> PlayerScreen.button(controls, "Pause") != null);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNotNull(PlayerScreen.button(controls, "Replay"));
	}

	@Test
	public void subtitlesCanBeTurnedOffAndReplayKeepsTheirButton() throws Exception {
		PlayerScreen.streams(new ShadowMediaPlayer.MediaInfo(3000, 0));
		ControllerOverlay controls = play("arsenal-chelsea");
		Waiting.until(() -> PlayerScreen.button(controls, "CC") != null);
		PlayerScreen.button(controls, "CC").performClick();
		Waiting.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		ListView tracks = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The track list puts the off choice first, then the languages the video has.
		assertEquals("Turn off subtitles", tracks.getAdapter().getItem(0).toString());
		assertEquals("English", tracks.getAdapter().getItem(1).toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// After those four seconds the clip has ended. Replay restarts it, and the CC button must
		// still be there.
		PlayerScreen.button(controls, "Replay").performClick();
		assertNotNull(PlayerScreen.button(controls, "CC"));
	}

	@Test
	public void aSavedLanguageThatTheVideoLacksFallsBackToEnglishCaptions() throws Exception {
		// The saved language is "it", which this video lacks, so the player must request the
		// English track instead. The test passes once that request is in the server log.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("subtitles_language_code", "it").commit();
		player("arsenal-chelsea");
		Waiting.until(() -> standIn.server().requests().contains("GET gdata.youtube.com/captions/arsenal-chelsea.en"));
	}

	@Test
	public void aLiveVideoOnTheAirPlays() throws Exception {
		// A 60-second stream is registered for this id only, using the same source URL pattern as
		// the other streams.
		ShadowMediaPlayer.addMediaInfo(PlayerScreen.source("cup-final/itag/18"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ControllerOverlay controls = play("cup-final");
		Waiting.until(() -> PlayerScreen.button(controls, "Pause") != null);
	}

	@Test
	public void videosThatCantBePlayedHereShowWhy() throws Exception {
		ControllerOverlay processing = controls(player("derby-day"));
		ControllerOverlay notEmbeddable = controls(player("fan-cam"));
		ControllerOverlay unknown = controls(player("no-such-video"));
		// Three players open at once. Each status must be non-empty before the text is compared,
		// because the messages appear only after the lookups finish.
		Waiting.until(() -> !PlayerScreen.status(unknown).isEmpty() && !PlayerScreen.status(notEmbeddable).isEmpty()
				&& !PlayerScreen.status(processing).isEmpty());

		assertEquals("This video is being processed.\nPlease try again later.", PlayerScreen.status(processing));
		assertEquals("Embedding this video is not allowed.", PlayerScreen.status(notEmbeddable));
		assertEquals("This video is not available.", PlayerScreen.status(unknown));
		assertNull(PlayerScreen.button(unknown, "Retry"));
	}

	@Test
	public void streamErrorsShowTheirMessageAndOnlyALostConnectionOffersRetry() throws Exception {
		ShadowMediaPlayer.MediaInfo unsupported = new ShadowMediaPlayer.MediaInfo(60000, 0);
		// The first video fails at 1000 ms with an unsupported error. The second video's source
		// throws an IOException when it is set, which the overlay shows as a lost connection.
		unsupported.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
		ShadowMediaPlayer.addMediaInfo(PlayerScreen.source("arsenal-chelsea/itag/18"), unsupported);
		ControllerOverlay unsupportedControls = play("arsenal-chelsea");
		ShadowMediaPlayer.addException(PlayerScreen.source("celtic-rangers/itag/18"), new IOException("reset"));
		ControllerOverlay lostControls = play("celtic-rangers");
		// Idling two seconds gets past the 1000 ms error offset. Of the two failures, only the
		// lost connection offers Retry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Waiting.until(() -> PlayerScreen.button(lostControls, "Retry") != null
				&& !PlayerScreen.status(unsupportedControls).isEmpty());

		assertEquals("This video format is not supported.", PlayerScreen.status(unsupportedControls));
		assertNull(PlayerScreen.button(unsupportedControls, "Retry"));
		assertEquals("The connection to the server was lost.", PlayerScreen.status(lostControls));
	}

	@Test
	public void theQualityToggleKeepsThePosition() throws Exception {
		PlayerScreen.streams(new ShadowMediaPlayer.MediaInfo(60000, 0));
		YouTubePlayerView player = player("arsenal-chelsea");
		ControllerOverlay controls = controls(player);
		Waiting.until(() -> PlayerScreen.button(controls, "Play") != null);
		// play is called on the player directly rather than through the overlay, and five seconds
		// of playback run before the toggle.
		player.play();
		Waiting.until(() -> PlayerScreen.button(controls, "Pause") != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		// Clicking HD switches the stream and playback resumes. The "HD on" label and a position
		// of at least 5000 ms show that the switch kept its place.
		PlayerScreen.button(controls, "HD").performClick();
		Waiting.until(() -> PlayerScreen.button(controls, "Pause") != null);

		assertNotNull(PlayerScreen.button(controls, "HD on"));
		assertTrue(player.getCurrentTimeMillis() >= 5000);
	}
}
