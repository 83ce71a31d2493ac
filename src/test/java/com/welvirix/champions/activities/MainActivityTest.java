/*
 * Checks MainActivity's competition list, its startTimes count, its ad, its tracking log and its
 * rating prompt, each on a new Robolectric application. The list holds the competitions shown at
 * the top, then a header row, then the rest. Tapping a row opens DetailActivity and, after a pause
 * and resume, moves that competition into the top section. name reads a row's item name from the
 * container.
 */
package com.welvirix.champions.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.welvirix.champions.R;
import com.welvirix.champions.model.FeedEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String name(LinearLayout container, int row) {
		return ((TextView) container.getChildAt(row).findViewById(R.id.item_name)).getText().toString();
	}

	@Test
	public void listShowsSeenCompetitionsThenAHeaderThenTheRestWithFlagsAdAndHit() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		LinearLayout container = (LinearLayout) activity.findViewById(R.id.container);
		// Seven children: two top rows, the header at index 2, then the other competitions from
		// index 3, the first of which shows a flag drawable.
		assertEquals(7, container.getChildCount());
		assertEquals("Live scores", name(container, 0));
		assertEquals("News", name(container, 1));
		assertNotNull(container.getChildAt(2).findViewById(R.id.header_text));
		assertEquals("England Premier League", name(container, 3));
		assertNotNull(((ImageView) container.getChildAt(3).findViewById(R.id.item_flag)).getDrawable());

		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("startTimes", 0));
		assertTrue(((LinearLayout) activity.findViewById(R.id.advLayout)).getChildAt(0) instanceof AdView);
		// The tracker check scans every log line under the Tracker tag, and any line naming
		// MainActivity counts as a hit.
		boolean hit = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			hit |= item.msg.contains("MainActivity");
		}
		assertTrue(hit);
	}

	@Test
	public void aTappedCompetitionOpensItsDetailAndMovesToTheTopSection() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		LinearLayout container = (LinearLayout) controller.get().findViewById(R.id.container);

		// Row 5 is a competition below the header. After pause and resume it sits at index 2, the
		// header moves down to index 3, and the count stays at seven.
		container.getChildAt(5).performClick();
		Intent detail = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Wales Premier League", ((FeedEntry) detail.getParcelableExtra("entry")).getTitle());

		controller.pause().resume();
		assertEquals("Wales Premier League", name(container, 2));
		assertNotNull(container.getChildAt(3).findViewById(R.id.header_text));
		assertEquals(7, container.getChildCount());
	}

	@Test
	public void theRatePromptWaitsForTheSeventhLaunchAndANoIsKept() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		// The first launch is set four days in the past. With that value, six launches show no
		// prompt and the seventh shows it.
		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		for (int i = 0; i < 6; i++) {
			Robolectric.buildActivity(MainActivity.class).setup();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the work queued by the click finish before the dontshowagain
		// flag is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(prefs.getBoolean("dontshowagain", false));
		// reset clears the last recorded dialog, so the null check after the eighth launch proves
		// that launch opened none.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
