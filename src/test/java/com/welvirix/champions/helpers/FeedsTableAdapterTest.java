package com.welvirix.champions.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.welvirix.champions.model.FeedEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FeedsTableAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void databaseIsBuiltFromTheScriptAndAReplayAddsNoRows() {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.prepareDB();
		helper.onUpgrade(helper.getWritableDatabase(), 39, 40);
		helper.close();

		assertEquals(6, new FeedsTableAdapter(context).getAllEntries().size());
	}

	@Test
	public void anEntryMarkedSeenMovesToTheTopSectionAndKeepsItAfterAReplay() {
		FeedsTableAdapter adapter = new FeedsTableAdapter(context);
		assertEquals(2, adapter.getEntries(FeedsTableAdapter.MODE_2).size());
		FeedEntry wales = adapter.getEntries(FeedsTableAdapter.MODE_0).get(2);
		assertEquals("Wales Premier League", wales.getTitle());

		wales.setTimes(2);
		adapter.updateEntry(wales);
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.onUpgrade(helper.getWritableDatabase(), 39, 40);
		helper.close();

		ArrayList<FeedEntry> top = adapter.getEntries(FeedsTableAdapter.MODE_2);
		assertEquals(3, top.size());
		assertEquals("Wales Premier League", top.get(2).getTitle());
		assertEquals(3, adapter.getEntries(FeedsTableAdapter.MODE_0).size());
	}

	@Test
	@Config(qualifiers = "it")
	public void titlesAreLocalizedByTheFirstPhraseFound() {
		ArrayList<FeedEntry> top = new FeedsTableAdapter(context).getEntries(FeedsTableAdapter.MODE_2);
		assertEquals("Risultati in diretta", top.get(0).getTitle());
		assertEquals("Notizie", top.get(1).getTitle());
		ArrayList<FeedEntry> rest = new FeedsTableAdapter(context).getEntries(FeedsTableAdapter.MODE_0);
		assertEquals("Inghilterra Premier League", rest.get(0).getTitle());
		assertEquals("Amichevoli", rest.get(3).getTitle());
	}
}
