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
import com.welvirix.champions.Waiting;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(Paths.get("stubs/data"), 80);
		server.start();
		PlayerScreen.streams(new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aCuedVideoWaitsForPlayThenPlaysFollowsRotationAndSendsStats() throws Exception {
		ActivityController<WatchActivity> controller = PlayerScreen.watch("arsenal-chelsea");
		YouTubePlayerView player = (YouTubePlayerView) controller.get().findViewById(R.id.youtube_view);
		ControllerOverlay controls = PlayerScreen.overlay(player, ControllerOverlay.class);
		ThumbnailOverlay thumbnail = PlayerScreen.overlay(player, ThumbnailOverlay.class);
		Waiting.until(() -> thumbnail.getDrawable() != null);
		assertEquals(View.VISIBLE, thumbnail.getVisibility());
		assertTrue(PlayerScreen.button(controls, "Play").isShown());

		PlayerScreen.button(controls, "Play").performClick();
		Waiting.until(() -> PlayerScreen.button(controls, "Pause") != null);
		assertEquals(View.GONE, thumbnail.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(player.getCurrentTimeMillis() >= 5000);
		Waiting.until(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET video.google.com/s?docid=arsenal-chelsea")));

		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Configuration portrait = new Configuration(landscape);
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(portrait);
		assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
