/*
 * Reads and updates rows of the feed table, turning each row into a FeedEntry whose title has
 * certain English phrases swapped for localized strings. Each public method opens the database
 * through DatabaseHelper when needed, runs one query or update, and closes the database before
 * returning, so callers need not call open first. A null result from a read method means the
 * database could not be opened.
 */
package com.welvirix.champions.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvirix.champions.R;
import com.welvirix.champions.model.FeedEntry;

import java.util.ArrayList;

public class FeedsTableAdapter {

	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private Context context;
	
	private static final String KEY_DESC = "desc";
	private static final String KEY_URL = "url";
	private static final String KEY_COUNTRY_CODE = "countryCode";
	private static final String KEY_FLAG = "flag";
	private static final String KEY_ID = "id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_PUBDATE = "pubdate";
	private static final String KEY_TIMES = "times";
	private static final String KEY_STAMP = "stamp";

	/**
	 * Values compared against the times column; getEntries(MODE_LATEST) selects only rows whose
	 * times equals 2.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_LATEST = 2;
	
	public final static String FEED_TABLE = "feed";
	
	public FeedsTableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns this on success so calls can be chained, or null when opening throws SQLException;
	 * the read and update methods treat null as failure.
	 */
	public FeedsTableAdapter open() {
		try {
			dbHelper = new DatabaseHelper(context);
			db = dbHelper.getWritableDatabase();
			return this;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			return null;
		}
	}

	public void close() {
		dbHelper.close();
	}

	public ArrayList<FeedEntry> getEntries(int mode) {
		// A null db means the database was never opened or was released after the last getEntries
		// call, while a closed but non-null handle is reopened by the isOpen check below.
		if (db == null) {
			if (open() == null) {
				return null;
			}
		}
		if (!db.isOpen()) {
			open();
		}

		ArrayList<FeedEntry> retValues = new ArrayList<FeedEntry>();
		// Filters on the times column with the mode number placed directly in the WHERE text, so
		// mode 0 gives "times=0"; when no rows match, the result is an empty list, not null.
		Cursor curs = db.query(FEED_TABLE, null, KEY_TIMES + "=" + mode, null, null, null,null);
		if (curs.moveToFirst()) {
			do {
				FeedEntry fe = new FeedEntry();
				fe.setId(curs.getString(curs.getColumnIndex(KEY_ID)));
				fe.setUrl(curs.getString(curs.getColumnIndex(KEY_URL)));
				fe.setTitle(replaceLocalization(curs.getString(curs.getColumnIndex(KEY_TITLE))));
				fe.setCountryCode(curs.getString(curs.getColumnIndex(KEY_COUNTRY_CODE)));
				fe.setDesc(curs.getString(curs.getColumnIndex(KEY_DESC)));
				fe.setFlag(curs.getString(curs.getColumnIndex(KEY_FLAG)));
				fe.setPubdate(curs.getString(curs.getColumnIndex(KEY_PUBDATE)));
				fe.setTimes(curs.getInt(curs.getColumnIndex(KEY_TIMES)));
				fe.setStamp(curs.getString(curs.getColumnIndex(KEY_STAMP)));
				retValues.add(fe);
			} while (curs.moveToNext());
		}
		curs.close();
		// The handle is closed and cleared after every read, so the next call opens a fresh
		// DatabaseHelper.
		if (db != null) {
			db.close();
			db = null;
		}
		return retValues;
	}
	
	public ArrayList<FeedEntry> getAllEntries() {
		if (db == null) {
			if (open() == null) {
				return null;
			}
		}
		if (!db.isOpen()) {
			open();
		}
		Cursor curs = db.query(FEED_TABLE, null, null, null, null, null, null);
		ArrayList<FeedEntry> retValues = new ArrayList<FeedEntry>();
		if (curs.moveToFirst()) {
			do {
				FeedEntry fe = new FeedEntry();
				fe.setId(curs.getString(curs.getColumnIndex(KEY_ID)));
				fe.setUrl(curs.getString(curs.getColumnIndex(KEY_URL)));
				fe.setTitle(replaceLocalization(curs.getString(curs.getColumnIndex(KEY_TITLE))));
				fe.setCountryCode(curs.getString(curs.getColumnIndex(KEY_COUNTRY_CODE)));
				fe.setDesc(curs.getString(curs.getColumnIndex(KEY_DESC)));
				fe.setFlag(curs.getString(curs.getColumnIndex(KEY_FLAG)));
				fe.setPubdate(curs.getString(curs.getColumnIndex(KEY_PUBDATE)));
				fe.setTimes(curs.getInt(curs.getColumnIndex(KEY_TIMES)));
				fe.setStamp(curs.getString(curs.getColumnIndex(KEY_STAMP)));
				retValues.add(fe);
			} while (curs.moveToNext());
		}
		curs.close();
		// Unlike getEntries, the closed handle stays in the field, and the isOpen check on the
		// next call reopens it.
		if (db != null) {
			db.close();
		}
		return retValues;
	}
	
	public void updateEntry(FeedEntry entry) {
		if (db == null) {
			if (open() == null) {
				return;
			}
		}
		if (!db.isOpen()) {
			open();
		}
		// Writes every column except id to the row whose id matches the entry's, then closes the
		// database.
		db.update(FEED_TABLE, setContentValues(entry), KEY_ID + "=" + entry.getId(), null);
		db.close();
	}

	/**
	 * Maps a FeedEntry onto column values and leaves out id, so an update never changes the row's
	 * key.
	 */
	private ContentValues setContentValues(FeedEntry entry) {
		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, entry.getTitle());
		values.put(KEY_URL, entry.getUrl());
		values.put(KEY_COUNTRY_CODE, entry.getCountryCode());
		values.put(KEY_DESC, entry.getDesc());
		values.put(KEY_FLAG, entry.getFlag());
		values.put(KEY_PUBDATE, entry.getPubdate());
		values.put(KEY_TIMES, entry.getTimes());
		values.put(KEY_STAMP, entry.getStamp());
		return values;
	}
	
	/**
	 * Only the first phrase that matches in this order is replaced, though every occurrence of it
	 * is; for "England News" the News branch wins and "England" is left as it is. The title must
	 * not be null, since contains is called on it.
	 */
	private String replaceLocalization(String title) {
		if (title.contains("Live scores")) {
			title = title.replaceAll("Live scores",context.getString(R.string.livescores));
		} else if (title.contains("News")) {
			title = title.replaceAll("News", context.getString(R.string.news));
		} else if (title.contains("Friendly matches")) { 
			title = title.replaceAll("Friendly matches", context.getString(R.string.friendlymatches));
		} else if (title.contains("England")) {
			title = title.replaceAll("England", context.getString(R.string.england));
		} else if (title.contains("Scotland")) {
			title = title.replaceAll("Scotland", context.getString(R.string.scotland));
		} else if (title.contains("Wales")) {
			title = title.replaceAll("Wales", context.getString(R.string.wales));
		}
		return title;
	}
}
