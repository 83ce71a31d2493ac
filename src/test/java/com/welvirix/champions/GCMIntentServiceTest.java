/*
 * Gives GCMIntentService a receive intent carrying title, message and match extras. It then checks
 * that one notification appears with that title and text, and that its tap intent starts
 * BrowserView. BrowserView, built from that intent, must load the match URL in its web view.
 */
package com.welvirix.champions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.welvirix.champions.activities.BrowserView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private static final String MATCH = "http://feeds.example/apiFootballScores/readMatch.php?resultsHtml/1002";
	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void aPushedMessageBecomesANotificationThatOpensTheMatch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Celtic 2 - 2 Rangers")
				.putExtra("message", "Goal for Rangers").putExtra("match", MATCH);
		// startCommand delivers the push. The notification is not checked at once: Waiting.until
		// runs the main looper, for up to 10 seconds, until exactly one notification is listed.
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Waiting.until(() -> shadowOf(manager).getAllNotifications().size() == 1);

		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Celtic 2 - 2 Rangers", shadowOf(notification).getContentTitle().toString());
		assertEquals("Goal for Rangers", shadowOf(notification).getContentText().toString());
		// getSavedIntent returns the intent held in the notification's PendingIntent. Building
		// BrowserView with that intent checks the tap from end to end: the match extra must become
		// the last URL loaded.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BrowserView.class.getName(), tap.getComponent().getClassName());

		BrowserView browser = Robolectric.buildActivity(BrowserView.class, tap).setup().get();
		assertEquals(MATCH, shadowOf((WebView) browser.findViewById(R.id.browserweb)).getLastLoadedUrl());
	}
}
