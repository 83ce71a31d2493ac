/*
 * Checks, under the Italian locale, that stored feed titles read back translated, and that an
 * updated title is translated by one phrase only: "England News" becomes "England Notizie".
 */
package com.welvirix.champions.helpers;

import static org.junit.Assert.assertEquals;

import com.welvirix.champions.model.FeedEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FeedsTableAdapterTest {

	@Test
	@Config(qualifiers = "it")
	public void titlesAreLocalizedByTheFirstPhraseFoundOnly() {
		FeedsTableAdapter adapter = new FeedsTableAdapter(RuntimeEnvironment.getApplication());
		// Index 2 is the England Premier League feed among the initial entries.
		FeedEntry england = adapter.getAllEntries().get(2);
		assertEquals("Inghilterra Premier League", england.getTitle());

		england.setTitle("England News");
		adapter.updateEntry(england);

		assertEquals("England Notizie", adapter.getAllEntries().get(2).getTitle());
	}
}
