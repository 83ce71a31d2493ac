/*
 * Turns an item-based XML string into a list of Item objects, after rewriting known English
 * phrases into localized resource strings. parseDetailXML first runs replaceLocalization over the
 * raw text, so replacements reach markup as well as content. It then walks pull-parser events. An
 * item start tag creates an Item, text under description, title, link or league fills that field,
 * and the item end tag adds the Item to the list.
 */
package com.welvirix.champions.parser;

import android.content.Context;

import com.welvirix.champions.R;
import com.welvirix.champions.model.Item;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DetailParser {
	public static ArrayList<Item> parseDetailXML(Context context, String xml)
			throws XmlPullParserException, IOException {
		xml = replaceLocalization(context, xml);

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		ArrayList<Item> items = new ArrayList<Item>();
		Item item = null;
		// Holds the most recent start tag's name and is never cleared at end tags, so text after a
		// closing tag is still attributed to it.
		String tag = null;

		xpp.setInput(new StringReader(xml));
		int eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				System.out.println("Start document");
			} else if (eventType == XmlPullParser.START_TAG) {
				tag = xpp.getName();
				if (xpp.getName().equalsIgnoreCase("item")) {
					// Text before the first item start tag is dropped, because item stays null
					// until here.
					item = new Item();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (xpp.getName().equalsIgnoreCase("item")) {
					items.add(item);
					System.out.println(item);
				}
			} else if (eventType == XmlPullParser.TEXT) {
				if (tag != null && item != null) {
					String content = xpp.getText().trim();
					if (tag.equalsIgnoreCase("description")) {
						// Only the first text for a field is kept, so later whitespace after the
						// closing tag, which trims to an empty string, cannot overwrite it.
						if (item.getDescription() == null) {
							item.setDescription(content);
						}
					} else if (tag.equalsIgnoreCase("title")) {
						if (item.getTitle() == null) {
							item.setTitle(content);
						}
					} else if (tag.equalsIgnoreCase("link")) {
						if (item.getLink() == null) {
							item.setLink(content);
						}
					} else if (tag.equalsIgnoreCase("league")) {
						if (item.getLeague() == null) {
							item.setLeague(content);
						}
					}
				}
			}
			eventType = xpp.next();
		}
		System.out.println("End document");
		return items;
	}

	/**
	 * Each pattern is a regular expression matched case-sensitively, and the replacements run in
	 * order on the result of the previous one.
	 */
	private static String replaceLocalization(Context context, String input) {
		input = input.replaceAll("Final time", context.getString(R.string.finaltime));
		// The trailing space keeps month names whole, so "May 5" becomes the localized name
		// followed by " 5".
		input = input.replaceAll("January ", context.getString(R.string.january) + " ");
		input = input.replaceAll("February ", context.getString(R.string.february) + " ");
		input = input.replaceAll("March ", context.getString(R.string.march) + " ");
		input = input.replaceAll("April ", context.getString(R.string.april) + " ");
		input = input.replaceAll("May ", context.getString(R.string.may) + " ");
		input = input.replaceAll("June ", context.getString(R.string.june) + " ");
		input = input.replaceAll("July ", context.getString(R.string.july) + " ");
		input = input.replaceAll("August ", context.getString(R.string.august) + " ");
		input = input.replaceAll("September ", context.getString(R.string.september) + " ");
		input = input.replaceAll("October ", context.getString(R.string.october) + " ");
		input = input.replaceAll("November ", context.getString(R.string.november) + " ");
		input = input.replaceAll("December ", context.getString(R.string.december) + " ");
		input = input.replaceAll("Half time", context.getString(R.string.halftime));
		input = input.replaceAll("There are no live matches.", context.getString(R.string.thereareno));
		// The parentheses form a regex group, so this matches the bare words "Full Table" and
		// leaves any surrounding parentheses in place.
		input = input.replaceAll("(Full Table)", context.getString(R.string.fulltable));
		input = input.replaceAll("Live", context.getString(R.string.live));
		input = input.replaceAll("Top Scorers", context.getString(R.string.topscorers));
		input = input.replaceAll("Extra time", context.getString(R.string.extratime));
		input = input.replaceAll("After extra time", context.getString(R.string.afterextratime));
		input = input.replaceAll("Penalty shoot-out", context.getString(R.string.penaltyshootout));
		input = input.replaceAll("Postponed", context.getString(R.string.postponed));
		input = input.replaceAll("Club Friendlies", context.getString(R.string.clubfriendlies));
		// Like "prev<", only the word "more" that ends a text, such as a link's label.
		input = input.replaceAll("\\bmore<", context.getString(R.string.more) + "<");
		// No boundary here, so any text ending in "prev" right before a tag is replaced.
		input = input.replaceAll("prev<", context.getString(R.string.prev) + "<");

		return input;
	}
}
