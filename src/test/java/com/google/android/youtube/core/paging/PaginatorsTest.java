/*
 * Drives paginators built by Paginators against the server run by the StandIn rule, and checks
 * both what they deliver and how many GET requests they send. A SubtitleCallback puts each result
 * or error into a blocking queue. next() takes those deliveries in order, and requestsFor counts
 * the server's log entries for one path. A test can therefore check the delivered values and the
 * network traffic of the same paging calls.
 */
package com.google.android.youtube.core.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.youtube.api.internal.ThumbnailManager;
import com.google.android.youtube.core.async.Request;
import com.google.android.youtube.core.async.SubtitleCallback;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.playbackstats.StatsProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.welvirix.champions.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaginatorsTest {

	/**
	 * The rule builds and starts a new server before each test and stops it after, so the request
	 * log holds only the current test's calls.
	 */
	@Rule
	public final StandIn standIn = new StandIn();
	private final StatsProvider provider = ThumbnailManager.getInstance().getStatsProvider();
	private final BlockingQueue<Object[]> delivered = new LinkedBlockingQueue<Object[]>();
	/**
	 * Each delivery is recorded as a pair. A result becomes {request, video id}, with "none"
	 * standing for a null video, and an error becomes {request, exception}, so tests compare index
	 * 1.
	 */
	private final SubtitleCallback<Request, VideoInfo> callback = new SubtitleCallback<Request, VideoInfo>() {
		@Override
		public void onResult(Request request, VideoInfo video) {
			delivered.add(new Object[] { request, video == null ? "none" : video.id });
		}

		@Override
		public void onError(Request request, Exception exception) {
			delivered.add(new Object[] { request, exception });
		}
	};

	/**
	 * Waits up to 10 seconds for the next delivery and fails the test when none comes, instead of
	 * blocking forever on a callback that never fires.
	 */
	private Object[] next() throws InterruptedException {
		Object[] result = delivered.poll(10, TimeUnit.SECONDS);
		assertTrue("nothing delivered", result != null);
		return result;
	}

	/**
	 * Collections.frequency compares with equals, so only log entries exactly equal to this GET
	 * line count; the same path with a query string added would not.
	 */
	private int requestsFor(String path) {
		return Collections.frequency(standIn.server().requests(), "GET gdata.youtube.com/" + path);
	}

	@Test
	public void anEmptyPageEndsPaging() throws Exception {
		ListPaginator<Request, VideoInfo> pager = Paginators.createPaginatorAt(provider, "quiet", 0);
		pager.setCallback(callback);
		pager.first();

		// An empty first page arrives as a null video, recorded as "none". After it, hasNext must
		// be false and no request for page 2 may have been sent.
		assertEquals("none", next()[1]);
		assertFalse(pager.hasNext());
		assertEquals(0, requestsFor("playlists/quiet/2"));
	}

	@Test
	public void aVideoListFetchesEachPositionOnce() throws Exception {
		ListPaginator<Request, VideoInfo> pager = Paginators.createListPaginator(provider,
				Arrays.asList("celtic-rangers", "derby-day"), 0);
		pager.setCallback(callback);
		pager.next();
		assertEquals("celtic-rangers", next()[1]);
		pager.next();
		assertEquals("derby-day", next()[1]);
		// Going back to the first position and forward again must replay the earlier results. Each
		// video path is requested once, and the final poll shows no extra delivery is left in the
		// queue.
		pager.previous();
		assertEquals("celtic-rangers", next()[1]);
		pager.next();
		assertEquals("derby-day", next()[1]);

		assertEquals(1, requestsFor("videos/celtic-rangers"));
		assertEquals(1, requestsFor("videos/derby-day"));
		assertNull(delivered.poll());
	}
}
