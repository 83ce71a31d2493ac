/*
 * Launches SplashScreen and checks three things: it starts MainActivity, it finishes itself, and
 * the feeds table holds six entries when read back through FeedsTableAdapter.
 */
package com.welvirix.champions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvirix.champions.activities.MainActivity;
import com.welvirix.champions.helpers.FeedsTableAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void launchBuildsTheDatabaseAndOpensTheList() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The adapter is opened with the splash activity as its context after setup, so the rows
		// counted are those written during launch.
		assertEquals(6, new FeedsTableAdapter(splash).getAllEntries().size());
	}
}
