/*
 * Runs DetailActivity against the server for several feed entries. It checks how fetched items are
 * listed and opened, what happens across recreation, which requests carry the device language, and
 * how a failed fetch ends the screen. open builds the intent with a FeedEntry extra, container is
 * the list layout, and title reads one row's item title. Rows appear only after the fetch
 * completes, so tests wait through Waiting.until for the expected row count before asserting. The
 * server's request log, new for each test, is used to count fetches.
 */
package com.welvirix.champions.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvirix.champions.R;
import com.welvirix.champions.StandIn;
import com.welvirix.champions.Waiting;
import com.welvirix.champions.model.FeedEntry;
import com.welvirix.champions.model.Item;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	/**
	 * Base URL of every feed used here. missing.php under it is the fetch that fails.
	 */
	private static final String FEEDS = "http://feeds.example/apiFootballScores/";
	@Rule
	public final StandIn standIn = new StandIn();

	private static Intent open(String title, String url) {
		FeedEntry entry = new FeedEntry();
		entry.setTitle(title);
		entry.setUrl(url);
		return new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("entry", entry);
	}

	private static LinearLayout container(DetailActivity activity) {
		return (LinearLayout) activity.findViewById(R.id.container);
	}

	private static String title(LinearLayout container, int row) {
		return ((TextView) container.getChildAt(row).findViewById(R.id.item_title)).getText().toString();
	}

	@Test
	public void itemsAreFetchedListedLatestFirstAndOpenInTheBrowser() throws Exception {
		final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
				open("Live scores", FEEDS + "readLiveScores.php")).setup().get();
		Waiting.until(() -> container(activity).getChildCount() == 2);

		assertEquals("Live scores", ((TextView) activity.findViewById(R.id.details_title)).getText().toString());
		// Rows are listed latest first, so index 0 holds the newer item and index 1 the older one.
		assertEquals("Celtic 2 - 2 Rangers", title(container(activity), 0));
		assertEquals("Arsenal 1 - 0 Chelsea", title(container(activity), 1));

		// Clicking the second row starts BrowserView with that row's title and an Item whose link
		// is the match page.
		container(activity).getChildAt(1).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserView.class.getName(), browser.getComponent().getClassName());
		assertEquals("Arsenal 1 - 0 Chelsea", browser.getStringExtra("title"));
		Item item = browser.getParcelableExtra("item");
		assertEquals(FEEDS + "readMatch.php?resultsHtml/1001", item.getLink());
	}

	@Test
	public void aRotationKeepsTheItemsWithoutANewRequest() throws Exception {
		ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
				open("England Premier League", FEEDS + "readPremierLeague.php")).setup();
		Waiting.until(() -> container(controller.get()).getChildCount() == 3);

		// recreate plays the part of a rotation. The three rows come back while the log still
		// shows one request, so the new instance keeps the items without fetching them again.
		controller.recreate();
		Waiting.until(() -> container(controller.get()).getChildCount() == 3);

		assertEquals("Top Scorers", title(container(controller.get()), 0));
		assertEquals(1, standIn.server().requests().size());
	}

	@Test
	public void aRotationDuringTheFetchFetchesAgainAndDropsTheOldFetch() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		// Background AsyncTask work is held in a paused executor, so the first fetch has not run
		// when the activity is recreated.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
				open("England Premier League", FEEDS + "readPremierLeague.php")).setup();

		controller.recreate();
		// runAll then runs the held work. The new instance lists three rows, and the single
		// request in the log shows that only one of the two fetches reached the server.
		background.runAll();
		Waiting.until(() -> container(controller.get()).getChildCount() == 3);

		assertEquals(1, standIn.server().requests().size());
	}

	@Test
	@Config(qualifiers = "it")
	public void onlyTheNewsFeedIsAskedForTheDeviceLanguage() throws Exception {
		final DetailActivity news = Robolectric.buildActivity(DetailActivity.class,
				open("News", FEEDS + "readNews.php")).setup().get();
		Waiting.until(() -> container(news).getChildCount() == 2);
		final DetailActivity league = Robolectric.buildActivity(DetailActivity.class,
				open("Wales Premier League", FEEDS + "readWelshLeague.php")).setup().get();
		Waiting.until(() -> container(league).getChildCount() == 1);

		assertEquals("GET feeds.example/apiFootballScores/readNews.php?lang=it", standIn.server().requests().get(0));
		assertEquals("GET feeds.example/apiFootballScores/readWelshLeague.php", standIn.server().requests().get(1));
	}

	@Test
	public void aFailedFetchShowsTheNetworkDialogWhoseCloseClosesTheScreen() throws Exception {
		final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
				open("Scotland Premiership", FEEDS + "missing.php")).setup().get();
		// The fetch for missing.php fails and a dialog opens. The test waits for it, then expects
		// the no_connection text exactly once.
		Waiting.until(() -> ShadowDialog.getLatestDialog() != null);

		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<View>();
		dialog.findViewsWithText(found, activity.getString(R.string.no_connection), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		// findViewsWithText adds to the same list, so the Close match lands at index 1, after the
		// message view at index 0. Clicking it finishes the activity, which never added a row.
		dialog.findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT);
		found.get(1).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(0, container(activity).getChildCount());
	}
}
