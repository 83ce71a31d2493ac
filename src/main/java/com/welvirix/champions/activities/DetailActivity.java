package com.welvirix.champions.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvirix.champions.R;
import com.welvirix.champions.components.DialogCustom;
import com.welvirix.champions.http.HttpRequester;
import com.welvirix.champions.http.ResponseCodes;
import com.welvirix.champions.http.ResponseObject;
import com.welvirix.champions.model.FeedEntry;
import com.welvirix.champions.model.Item;
import com.welvirix.champions.parser.DetailParser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Shows the items of one feed entry. A background task fetches and parses the entry's XML, and the
 * Handler brings the result back to the UI thread. After a rotation the saved items are redrawn
 * without fetching again.
 */
public class DetailActivity extends Activity implements Handler.Callback, View.OnClickListener{

	/**
	 * Message codes handled in handleMessage. FINISH_PARSING_OK redraws the item list and
	 * SHOW_ALERT_WINDOW opens the network dialog.
	 */
	private final int FINISH_PARSING_OK = 0;
	private final int SHOW_ALERT_WINDOW = 1;
	
	private Handler mHandler;
	private FeedEntry entry;
	private ArrayList<Item> items;
	private AdView adView;
	private AsyncTask<Void, Void, Void> loadContent;
	
	// bools
	private boolean alertWindowShown;
	
	// strings for alert window
	private String alertTitle;
	private String alertMessage;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		
		// recovers an entry object
		entry = getIntent().getExtras().getParcelable("entry");
		
		// creates an handler
		mHandler = new Handler(this);
		
		// checks if there is a state to restore
		if (savedInstanceState != null && savedInstanceState.getBoolean("loaded")) {
			// "loaded" is saved only once the items or the network dialog have arrived; a fetch
			// still running at the rotation is made again by the new activity.
			restoreState(savedInstanceState);
		} else {
			if (entry != null) {
				loadContent = new LoadContent().execute();
			}
			Log.i("ALEX","DetailActivity log 67");
		}
		
		// sets title 
		TextView title = (TextView)findViewById(R.id.details_title);
		// The null check above only guards the request. A missing "entry" extra still reaches this
		// dereference.
		title.setText(entry.getTitle());

		// requesting ads
		LinearLayout layout = (LinearLayout)findViewById(R.id.advLayout);
		adView = new AdView(DetailActivity.this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	@Override
	public void onDestroy() {
		// a fetch still running must not reach this destroyed activity
		if (loadContent != null) {
			loadContent.cancel(true);
		}
		mHandler.removeCallbacksAndMessages(null);
		adView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// saves a boolean that we have a state to restore
		outState.putBoolean("loaded", items != null || alertWindowShown);
		// save an items array
		outState.putParcelableArrayList("items", items);
		// The alert flag and its strings are saved so an open dialog is shown again after
		// recreation.
		outState.putBoolean("alertwindow", alertWindowShown);
		outState.putString("alertTitle", alertTitle);
		outState.putString("alertMessage", alertMessage);
	}
	
	/*
	 * Restores instance state after onCreate()
	 */
	private void restoreState(Bundle savedInstanceState) {
		// loads the items array saved with the state
			items = savedInstanceState.getParcelableArrayList("items");
			// send an orderly message to load content
			mHandler.sendEmptyMessage(FINISH_PARSING_OK);
		
			// This runs after the FINISH_PARSING_OK message is queued, so the list is drawn before
			// the dialog is shown.
			alertWindowShown = savedInstanceState.getBoolean("alertwindow");
			alertTitle = savedInstanceState.getString("alertTitle");
			alertMessage = savedInstanceState.getString("alertMessage");
			if (alertWindowShown) {
				mHandler.sendEmptyMessage(SHOW_ALERT_WINDOW);
			}
	}
	
	/**
	 * Runs on the UI thread, since the Handler was created in onCreate. Returning false lets other
	 * message handling proceed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// links parsed successfully
			case FINISH_PARSING_OK: {
				
				// retrieves a container
				LinearLayout container = (LinearLayout)findViewById(R.id.container);
				// removes all views from container
				container.removeAllViews();
				// checks if items array is not null
				if (items != null) {
					// instantiates an inflater
					LayoutInflater inflater = getLayoutInflater();

					// counter
					int i = 0;
					// loops through number of links
					for (Item item : items) {
						// instantiates a RelativeLayout
						RelativeLayout rLayout;
						
						// checks number to set proper layout
						if ((i % 2) == 0) {
							// Items alternate between two layouts. Even positions (0, 2, 4) get
							// details_item_two and odd positions get details_item_one.
							rLayout = (RelativeLayout)inflater.inflate(R.layout.details_item_two, null);
						} else {
							rLayout = (RelativeLayout)inflater.inflate(R.layout.details_item_one, null);
						}
						
						i++;
						
						// check if there is a title and whether is long enough
						if (item.getTitle() == null || item.getTitle().length() < 1) {
							// sets item description as a title
							TextView title = (TextView)rLayout.findViewById(R.id.item_title);
							title.setText(item.getDescription());
						} else {
							// sets item title
							TextView title = (TextView)rLayout.findViewById(R.id.item_title);
							title.setText(item.getTitle());
							// sets item description
							TextView desc = (TextView)rLayout.findViewById(R.id.item_description);
							desc.setText(item.getDescription());
						}
						
						// checks if description is not null and long enough
						if (item.getDescription() != null && item.getDescription().length() > 0) {
							// changes visibility
							TextView desc = (TextView)rLayout.findViewById(R.id.item_description);
							desc.setVisibility(View.VISIBLE);
						}
						
						// sets a tag
						rLayout.setTag(item);
						rLayout.setOnClickListener(DetailActivity.this);
						
						// adds view
						container.addView(rLayout);
					}
				}
				
				// breaks from the case
				break;
			}
			case SHOW_ALERT_WINDOW: {
				// Set before the dialog is shown, so a rotation while it is open restores it.
				alertWindowShown = true;
				// creates builder
				DialogCustom.Builder customBuilder = new DialogCustom.Builder(DetailActivity.this);
				customBuilder.setTitle(alertTitle)
								.setMessage(alertMessage)
								.setBackgroundResource(R.drawable.dialog_background);
				customBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Closing the dialog also closes this activity.
						DetailActivity.this.finish();
						alertWindowShown = false;
					}
				});
				
				// shows the dialog
				customBuilder.show();
				break;
			}
		}
		return false;
	}
	
	/**
	 * The fetch and parse run off the UI thread. items and the alert strings are written here and
	 * then read on the UI thread through mHandler messages.
	 */
	class LoadContent extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			// checks whether URL is not null
			if (entry.getUrl() != null) {
				// URL from entry
				String url;
				// Only this one endpoint gets the device language appended as a "lang" query
				// parameter. For example, a device set to Italian sends "?lang=it".
				if (entry.getUrl().equals("http://feeds.example/apiFootballScores/readNews.php")){
					url = entry.getUrl() + "?lang=" + Locale.getDefault().getLanguage();
				}
				else
				{
					url = entry.getUrl();
				}
				// very basic, get request
				ResponseObject response = HttpRequester.requestGet(url,DetailActivity.this);
				if (isCancelled()) {
					return null;
				}
				
				// checks response code
				if (response.getResponseCode() == ResponseCodes.RESPONSE_OK) {
					try {
						// parses XML file
						items = DetailParser.parseDetailXML(DetailActivity.this, response.getResponseBody());
						//Reverses the list of latest matches
						Collections.reverse(items);
						// sends a message
						mHandler.sendEmptyMessage(FINISH_PARSING_OK);
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// an answer that failed or could not be parsed
				if (items == null) {
					// sets message for dialog
					alertTitle = getString(R.string.network_info);
					alertMessage = getString(R.string.no_connection);
					mHandler.sendEmptyMessage(SHOW_ALERT_WINDOW);
				}
			}else {
				Log.i("ALEX","DetailActivity log 192");
			}
			
			return null;
		}
	}
	
	@Override
	public void onClick(View v) {
			// gets tag from a view
			Item item = (Item)v.getTag();
			// checks if item is not null
			if (item != null) {
				// creates intent
				Intent browserIntent = new Intent(this, BrowserView.class);
				browserIntent.putExtra("title", item.getTitle());
				browserIntent.putExtra("item", item);
				startActivity(browserIntent);
			}
	}
}
