/*
 * Parses a stored scores feed under the Italian locale and checks the items it yields. The
 * description and the third title come back in Italian, while the match title and the league stay
 * as English.
 */
package com.welvirix.champions.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welvirix.champions.model.Item;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DetailParserTest {

	@Test
	@Config(qualifiers = "it")
	public void itemsAreReadWithTheirFieldsAndTheFeedTextLocalized() throws Exception {
		// The path is relative to the working directory, so the test must run from the project
		// root.
		String xml = new String(Files.readAllBytes(Paths.get(
				"stubs/data/feeds.example/apiFootballScores/readPremierLeague.php")), StandardCharsets.UTF_8);

		ArrayList<Item> items = DetailParser.parseDetailXML(RuntimeEnvironment.getApplication(), xml);

		assertEquals(3, items.size());
		Item first = items.get(0);
		assertEquals("Everton 3 - 1 Burnley", first.getTitle());
		assertEquals("Finale, Marzo 14", first.getDescription());
		assertEquals("http://feeds.example/apiFootballScores/readMatch.php?resultsHtml/2001", first.getLink());
		assertEquals("England Premier League", first.getLeague());
		assertEquals("Capocannonieri", items.get(2).getTitle());
		// The third item carries no league, so its league is null.
		assertNull(items.get(2).getLeague());
	}
}
