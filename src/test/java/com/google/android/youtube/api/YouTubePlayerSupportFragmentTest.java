/*
 * Robolectric test that a support fragment loads and plays a video, then refuses play calls and
 * the media play key once released. Setup registers the stream URL with the shadow media player,
 * so the simulated playback has a duration and can advance.
 */
package com.google.android.youtube.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.welvirix.champions.StandIn;
import com.welvirix.champions.Waiting;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class YouTubePlayerSupportFragmentTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Before
	public void startServer() throws Exception {
		// Registers a 60000 ms duration with no preparation delay for this stream URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("http://r.example/videos/celtic-rangers/itag/18/video.mp4")),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void aFragmentPlaysAVideoAndRefusesPlayerCallsOnceReleased() throws Exception {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		YouTubePlayerSupportFragment fragment = new YouTubePlayerSupportFragment();
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the add at once, so the fragment's view exists before loadVideo.
		controller.get().getSupportFragmentManager().executePendingTransactions();

		fragment.loadVideo("celtic-rangers");
		Waiting.until(() -> {
			// Each check advances the main looper by 100 ms of simulated time, which moves the
			// shadow playback forward.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return fragment.getCurrentTimeMillis() > 0;
		});

		fragment.release();
		try {
			fragment.play();
			throw new AssertionError("a released player played");
		} catch (IllegalStateException expected) {
			// A released fragment must throw IllegalStateException with exactly this message.
			assertEquals("YouTubePlayerView not initialized or released.", expected.getMessage());
		}
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
		// The player view is the first child of the fragment's view.
		YouTubePlayerView player = (YouTubePlayerView) ((ViewGroup) fragment.getView()).getChildAt(0);
		// false means the released player does not consume the media play key.
		assertFalse(player.onKeyDown(key.getKeyCode(), key));
		controller.pause().stop().destroy();
	}
}
