/*
 * Exercises BrowserView when it is opened with a title and an Item extra. It checks what the web
 * view loads, when the action bar shows, what the activity shares, how links are routed, and the
 * follow and watch menu items. A test first calls open to build the activity, then menu to build
 * its options menu, before it can call select or followIcon. Follow state is checked in three
 * places: the follow icon, the server's followers list for the match, and isFollowed.
 */
package com.welvirix.champions.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.actionbarsherlock.widget.SharedIntent;
import com.android.internal.view.menu.MenuBuilder;
import com.google.android.gcm.GCMRegistrar;
import com.welvirix.champions.R;
import com.welvirix.champions.StandIn;
import com.welvirix.champions.Waiting;
import com.welvirix.champions.http.YouTubeApi;
import com.welvirix.champions.model.Item;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserViewTest {

	/**
	 * A match link under the scores feed. Tests that open it expect the action bar to show, while
	 * the news page in the second test expects it hidden.
	 */
	private static final String MATCH = "http://feeds.example/apiFootballScores/readMatch.php?resultsHtml/1001";
	@Rule
	public final StandIn standIn = new StandIn();

	private static BrowserView open(String title, String link) {
		Item item = new Item();
		item.setTitle(title);
		item.setLink(link);
		// The Item goes in as an extra alongside the title, so BrowserView can read both from its
		// intent during setup.
		return Robolectric.buildActivity(BrowserView.class, new Intent(RuntimeEnvironment.getApplication(),
				BrowserView.class).putExtra("title", title).putExtra("item", item)).setup().get();
	}

	private static MenuBuilder menu(BrowserView activity) {
		// onCreatePanelMenu is called by hand on a new MenuBuilder, which gives the test a menu it
		// can search with findItem.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	private static void select(BrowserView activity, MenuBuilder menu, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	private static int followIcon(MenuBuilder menu) {
		// Returns the resource id the icon drawable was created from, which is how the follow and
		// unfollow icons are told apart.
		return shadowOf(menu.findItem(R.id.menu_item_follow).getIcon()).getCreatedFromResId();
	}

	@Test
	public void aMatchPageOpensInTheWebViewWithTheActionBarSharingTitleAndAppLink() {
		BrowserView activity = open("Arsenal 4 - 4 Chelsea", MATCH);
		menu(activity);

		assertEquals(MATCH, shadowOf((WebView) activity.findViewById(R.id.browserweb)).getLastLoadedUrl());
		assertTrue(activity.getSupportActionBar().isShowing());
		// menu(activity) runs before this check. The shared text is the title, a newline, then the
		// app link.
		assertEquals("Arsenal 4 - 4 Chelsea\nhttp://link.example/app",
				SharedIntent.of(activity).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void otherPagesHaveNoActionBarAndExternalLinksGoToTheSystemBrowser() {
		BrowserView activity = open("Transfer window closes", "http://feeds.example/news/transfer.html");
		assertFalse(activity.getSupportActionBar().isShowing());

		WebView web = (WebView) activity.findViewById(R.id.browserweb);
		// A new HelloWebViewClient is called directly. A link on the same feed host loads inside
		// the web view, while a link to another host becomes an ACTION_VIEW intent carrying that
		// URL.
		BrowserView.HelloWebViewClient client = new BrowserView.HelloWebViewClient();
		client.shouldOverrideUrlLoading(web, "http://feeds.example/news/more.html");
		assertEquals("http://feeds.example/news/more.html", shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "http://club.example/externalLink");
		Intent external = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		assertEquals("http://club.example/externalLink", external.getDataString());
	}

	@Test
	public void followingIsConfirmedPostedRememberedAcrossVisitsAndUndone() throws Exception {
		BrowserView activity = open("Arsenal 1 - 0 Chelsea", MATCH);
		// The registration id is read first because the server's followers list for the match is
		// checked for this id.
		String device = GCMRegistrar.getRegistrationId(activity);
		MenuBuilder menu = menu(activity);
		assertEquals(R.drawable.ic_action_follow, followIcon(menu));

		select(activity, menu, R.id.menu_item_follow);
		// Following asks for confirmation, so the positive button is clicked. The icon changes to
		// unfollow only later, so the test waits for it before reading the server's list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waiting.until(() -> followIcon(menu) == R.drawable.ic_action_unfollow);
		assertTrue(standIn.server().followers(MATCH).contains(device));

		// A second BrowserView for the same link starts with the unfollow icon, so the followed
		// state outlives the first activity. Unfollowing there needs no dialog, and it clears both
		// the server entry and isFollowed.
		BrowserView again = open("Arsenal 1 - 0 Chelsea", MATCH);
		MenuBuilder againMenu = menu(again);
		assertEquals(R.drawable.ic_action_unfollow, followIcon(againMenu));
		select(again, againMenu, R.id.menu_item_follow);
		Waiting.until(() -> followIcon(againMenu) == R.drawable.ic_action_follow);
		assertFalse(standIn.server().followers(MATCH).contains(device));
		assertFalse(again.isFollowed(MATCH));
	}

	@Test
	public void aFailedFollowPostKeepsTheMatchUnfollowed() throws Exception {
		BrowserView activity = open("Arsenal 1 - 0 Chelsea", MATCH);
		MenuBuilder menu = menu(activity);
		// Stopping the server makes the follow request fail. The test waits until the follow item
		// is visible again, then expects the follow icon and no saved follow.
		standIn.server().stop();

		select(activity, menu, R.id.menu_item_follow);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waiting.until(() -> menu.findItem(R.id.menu_item_follow).isVisible());

		assertEquals(R.drawable.ic_action_follow, followIcon(menu));
		assertFalse(activity.isFollowed(MATCH));
	}

	@Test
	public void theWatchItemOpensTheVideoFoundForTheMatch() throws Exception {
		BrowserView activity = open("Arsenal 1 - 0 Chelsea", MATCH);
		MenuBuilder menu = menu(activity);
		// Waits until no live thread has a class name starting with YouTubeApi's name, so the
		// video lookup for the match is done before Watch is selected. The watch item must then
		// start an intent for the found video's page, and the loading view must be gone.
		Waiting.until(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().startsWith(YouTubeApi.class.getName())));

		select(activity, menu, R.id.menu_item_watch);
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://www.youtube.com/watch?v=arsenal-chelsea", video.getDataString());
		assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
	}
}
