/*
 * Creates and opens the app's SQLite database and fills it by running each statement that
 * SQLFileLoader extracts from the bundled feeds.sql asset. The same script runs on first creation
 * and again on every version change, so raising DATABASE_VERSION replays it against the existing
 * database.
 */
package com.welvirix.champions.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	private SQLiteDatabase database;
	
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade the next time the database is
     * opened.
     */
    private static final int DATABASE_VERSION = 40;
    
    private static final String DATABASE_NAME = "soccerscoreshtml.db";
	
	private Context context;
	
	public DatabaseHelper(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    this.context = context;
	}
	
	public void prepareDB() {
		database = getWritableDatabase();
	}
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream is = context.getResources().getAssets().open("feeds.sql");
			ArrayList<String> sqlStatements = SQLFileLoader.loadSQL(is);
			for (String sql : sqlStatements) {
				db.execSQL(sql);
			}
		} catch (IOException e) { 
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    onCreate(db);
	}
}
