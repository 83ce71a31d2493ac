package com.welvirix.champions.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvirix.champions.AppRater;
import com.welvirix.champions.MyApplication;
import com.welvirix.champions.R;
import com.welvirix.champions.helpers.FeedsTableAdapter;
import com.welvirix.champions.model.FeedEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Start screen. It counts app launches, shows a banner ad, and lists competitions from
 * FeedsTableAdapter, with the type-2 entries first, then a header, then the type-0 entries.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private AdView adView;
	private InterstitialAd interstitial;
	SharedPreferences preferences;
	/** Called when the activity is first created. */ 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The launch count starts at 1 when absent and is stored plus one. The first launch
		// therefore writes 2.
		int numeroVolteAvviata = preferences.getInt("startTimes", 1);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("startTimes", numeroVolteAvviata+1);
		// commit() writes synchronously before the rest of onCreate runs.
		editor.commit();
		
		// gets Tracker object
		Tracker mTracker = ((MyApplication)getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		// sets up a name
		mTracker.setScreenName("MainActivity");
		// sends hit
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		
		// requesting ads
		LinearLayout layout = (LinearLayout)findViewById(R.id.advLayout);
		adView = new AdView(MainActivity.this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		Log.v("blah", "blah blah");
		Log.d("className", "message bla");
		AppRater.app_launched(this);
	}
	
	@Override
	public void onDestroy() {
		// adView stays null if onCreate did not reach its creation.
		if (adView != null) {
			// destroys ad view
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/*
	 * Generates the menu
	 */
	private void fillContainer() {
		// container for competitions
		LinearLayout container = (LinearLayout)findViewById(R.id.container);
		// Cleared first because fillContainer runs on every onResume. Without this, rows would be
		// added again on each return to the screen.
		container.removeAllViews();
		
		FeedsTableAdapter adapter = new FeedsTableAdapter(this);
		//retrieve the latest competition
		ArrayList<FeedEntry> latestsCompetitions = adapter.getEntries(FeedsTableAdapter.MODE_LATEST);
		
		// instantiates an inflater object
		LayoutInflater mInflater = getLayoutInflater();
		
		// retrieve assets manager
		AssetManager assetsManager = getAssets();
		if(latestsCompetitions != null) {
			// counter
			int j = 0;
			
			// loops through main menu names
			for (FeedEntry entry: latestsCompetitions) {
				// instantiates a layout of competition item
				RelativeLayout secondLayout;
				// checks whether second or first layout is needed
				if ((j % 2) == 0) {
					// Rows alternate between two layouts. Even positions use competition_two and
					// odd positions use competition_one. Each section restarts its counter at 0.
					secondLayout = (RelativeLayout)mInflater.inflate(R.layout.competition_two, null);
				} else {
					secondLayout = (RelativeLayout)mInflater.inflate(R.layout.competition_one, null);
				}
				
				// retrieves a textview and sets text
				TextView name = (TextView)secondLayout.findViewById(R.id.item_name);
				name.setText(entry.getTitle());
				
				// retrieves flag image
				ImageView flag = (ImageView)secondLayout.findViewById(R.id.item_flag);
				flag.setImageBitmap(flagBitmap(entry.getFlag(), assetsManager));
				
				// increases the counter
				j++;
				
				// sets a tag
				secondLayout.setTag(entry);
				secondLayout.setOnClickListener(this);
				// adds the view
				container.addView(secondLayout);
			}
		}
				
		// creates a divider between competition types
		LinearLayout header = (LinearLayout)mInflater.inflate(R.layout.choose_a_competition, null);
		TextView headerText = (TextView)header.findViewById(R.id.header_text);
		// The header is added with empty text, even when both lists are null.
		headerText.setText("");
		// adds a view
		container.addView(header);
		
		// retrieves normal competitions
		ArrayList<FeedEntry> competitions = adapter.getEntries(FeedsTableAdapter.MODE_NORMAL);
		
		// checks if normal competitions are not null
		if (competitions != null) {
			// counter
			int j = 0;
			
			// loops through main menu names
			for (FeedEntry entry: competitions) {
				// instantiates a layout of competition item
				RelativeLayout secondLayout;
				// checks whether second or first layout is needed
				if ((j % 2) == 0) {
					secondLayout = (RelativeLayout)mInflater.inflate(R.layout.competition_two, null);
				} else {
					secondLayout = (RelativeLayout)mInflater.inflate(R.layout.competition_one, null);
				}
				
				// retrieves a textview and sets text
				TextView name = (TextView)secondLayout.findViewById(R.id.item_name);
				name.setText(entry.getTitle());
				
				// retrieves flag image
				ImageView flag = (ImageView)secondLayout.findViewById(R.id.item_flag);
				flag.setImageBitmap(flagBitmap(entry.getFlag(), assetsManager));
				
				// increases the counter
				j++;
				
				// sets a tag
				secondLayout.setTag(entry);
				secondLayout.setOnClickListener(this);
				// adds the view
				container.addView(secondLayout);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		fillContainer();
	}
	
	/**
	 * Decodes an asset image by path. It returns null when the file cannot be opened or decoded.
	 */
	private Bitmap flagBitmap(String entry, AssetManager assetsManager) {
		// result object
		Bitmap retValue = null;
		// try to open file from assets folder
		try {
		    InputStream ims = assetsManager.open(entry);
				// loads image as a stream
			    retValue = BitmapFactory.decodeStream(ims);
			} 
			// handle exception
			catch( FileNotFoundException ex ) {
		    } 
			// handle other type of IOException
			catch( IOException ex ) {
		    }
		// returns bitmap
		return retValue;
	}

	@Override
	public void onClick(View v) {
		// retrieves entry
		FeedEntry entry = (FeedEntry)v.getTag();
		// opens detailed view
		Intent detailedViewIntent = new Intent(this, DetailActivity.class);
		detailedViewIntent.putExtra("entry", entry);
		startActivity(detailedViewIntent);
		
		
		// update database
		entry.setTimes(FeedsTableAdapter.MODE_LATEST);
		
		FeedsTableAdapter adapter = new FeedsTableAdapter(this);
		
		//aggiorno il valore visto
		adapter.updateEntry(entry);
	} 
}
