/*
 * Walks the watch screen through one video's life, each step building on the state the last one
 * left: cued with a thumbnail and no media player, played, made fullscreen by rotation and by
 * button, resumed after the activity pauses, then destroyed. Shadow media players are collected as
 * they are built, so the test can check that none exist while cued and that the last one ends
 * released.
 */
package com.welvirix.champions.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.google.android.youtube.api.YouTubePlayerView;
import com.google.android.youtube.core.player.ControllerOverlay;
import com.google.android.youtube.core.player.ThumbnailOverlay;
import com.welvirix.champions.R;
import com.welvirix.champions.StandIn;
import com.welvirix.champions.Waiting;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Before
	public void setUp() throws Exception {
		// Every stream gets media 60000 ms long with no preparation delay, so the 7 s idled below
		// stay inside the video.
		PlayerScreen.streams(new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void aCuedVideoWaitsForPlayThenPlaysFollowsFullscreenResumesAfterLeavingSendsStatsAndIsReleased() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects each shadow as its media player is built, for the emptiness check while cued
		// and the release check at the end.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
		ActivityController<WatchActivity> controller = PlayerScreen.watch("arsenal-chelsea");
		YouTubePlayerView player = (YouTubePlayerView) controller.get().findViewById(R.id.youtube_view);
		ControllerOverlay controls = PlayerScreen.overlay(player, ControllerOverlay.class);
		ThumbnailOverlay thumbnail = PlayerScreen.overlay(player, ThumbnailOverlay.class);
		// The thumbnail image arrives asynchronously, so the test waits for it before checking
		// visibility.
		Waiting.until(() -> thumbnail.getDrawable() != null);
		assertEquals(View.VISIBLE, thumbnail.getVisibility());
		assertTrue(PlayerScreen.button(controls, "Play").isShown());
		assertTrue(players.isEmpty());

		PlayerScreen.button(controls, "Play").performClick();
		Waiting.until(() -> PlayerScreen.button(controls, "Pause") != null);
		assertEquals(View.GONE, thumbnail.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Idling the main looper 5 s advances playback, so the position must reach 5000 ms.
		assertTrue(player.getCurrentTimeMillis() >= 5000);
		// Playing must send a stats GET for this video id, as recorded by the rule's server.
		Waiting.until(() -> standIn.server().requests().stream().anyMatch(r -> r.startsWith("GET video.google.com/s?docid=arsenal-chelsea")));

		// Copies the current configuration so that only the orientation changes.
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Configuration portrait = new Configuration(landscape);
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(portrait);
		assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PlayerScreen.button(controls, "Full").performClick();
		assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		PlayerScreen.button(controls, "Exit full").performClick();
		assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		controller.pause().resume();
		Waiting.until(() -> PlayerScreen.button(controls, "Play") != null);
		PlayerScreen.button(controls, "Play").performClick();
		Waiting.until(() -> PlayerScreen.button(controls, "Pause") != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// 5000 ms before the pause plus 2000 ms now gives at least 7000, which shows the position
		// survived pause and resume.
		assertTrue(player.getCurrentTimeMillis() >= 7000);

		controller.pause().stop().destroy();
		// END is the state a released player reaches, so destroying the activity must release the
		// last player built.
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
	}
}
