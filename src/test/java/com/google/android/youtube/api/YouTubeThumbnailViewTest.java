/*
 * Robolectric tests of the thumbnail view against served thumbnails whose top-left pixels are
 * known colors. The listener records each loaded thumbnail's corner pixel, or the exception of a
 * failed load, in events. next waits for and returns the first event after those already seen, so
 * each assertion matches one load.
 */
package com.google.android.youtube.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.welvirix.champions.StandIn;
import com.welvirix.champions.Waiting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.client.HttpResponseException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouTubeThumbnailViewTest {

	/**
	 * Expected top-left pixel colors of the served thumbnails, in ARGB.
	 */
	private static final int RED = 0xffc62828;
	private static final int GREEN = 0xff2e7d32;
	private static final int BLUE = 0xff1565c0;

	@Rule
	public final StandIn standIn = new StandIn();
	private YouTubeThumbnailView view;
	private final List<Object> events = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		view = new YouTubeThumbnailView(RuntimeEnvironment.getApplication());
		view.setOnThumbnailLoadedListener(new YouTubeThumbnailView.OnThumbnailLoadedListener() {
			@Override
			public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView) {
				// Recording the pixel instead of the bitmap lets a test tell loads apart by color.
				events.add(((BitmapDrawable) thumbnailView.getDrawable()).getBitmap().getPixel(0, 0));
			}

			@Override
			public void onThumbnailError(YouTubeThumbnailView thumbnailView, Exception exception) {
				events.add(exception);
			}
		});
	}

	private Object next() throws InterruptedException {
		// Counting before waiting makes next return the first event that arrives after the call.
		int seen = events.size();
		Waiting.until(() -> events.size() > seen);
		return events.get(seen);
	}

	@Test
	public void aVideoShowsItsThumbnail() throws Exception {
		view.setVideo("celtic-rangers");
		assertEquals(GREEN, next());
	}

	@Test
	public void aPlaylistIsWalkedAcrossItsPages() throws Exception {
		view.setPlaylist("best-goals");
		// The playlist's first entry loads straight away.
		assertEquals(RED, next());
		assertTrue(view.hasNext());
		assertFalse(view.hasPrevious());

		view.next();
		assertEquals(GREEN, next());
		view.next();
		assertEquals(BLUE, next());
		assertFalse(view.hasNext());
		assertTrue(view.hasPrevious());

		view.previous();
		assertEquals(GREEN, next());
		view.first();
		assertEquals(RED, next());
		// Only two playlist pages were requested across the whole walk forward and back, so
		// previous and first reuse pages already loaded.
		assertEquals(Arrays.asList("GET gdata.youtube.com/playlists/best-goals/1", "GET gdata.youtube.com/playlists/best-goals/2"),
				standIn.server().requests().stream().filter(r -> r.contains("/playlists/")).collect(Collectors.toList()));
	}

	@Test
	public void aStepAlongThePlaylistDropsTheThumbnailStillComingForTheEntryLeft() throws Exception {
		view.setPlaylist("rivals");
		assertEquals(RED, next());
		view.next();
		// Runs everything already queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// waits until the second entry's thumbnail is back on the main thread, not yet shown
		long end = System.currentTimeMillis() + 10000;
		// The loop never runs the task it waits for, and fails after 10 s.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("the second entry's thumbnail never came", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}

		view.previous();
		// The first event after stepping back must be red, so the green thumbnail still queued is
		// not delivered before it.
		assertEquals(RED, next());
	}

	@Test
	public void anUnknownVideoOrAnEmptyIdIsRefused() throws Exception {
		view.setVideo("no-such-video");
		// An unknown id reaches onThumbnailError as an HttpResponseException with status 404.
		assertEquals(404, ((HttpResponseException) next()).getStatusCode());
		try {
			// An empty id is rejected at once with IllegalArgumentException rather than reported
			// to the listener.
			view.setVideo("");
			throw new AssertionError("an empty id was taken");
		} catch (IllegalArgumentException expected) {
			assertEquals("videoId cannot be empty", expected.getMessage());
		}
	}
}
