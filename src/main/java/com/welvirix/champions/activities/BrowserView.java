/*
 * Shows an Item's link in a WebView and, for links containing "readMatch", adds an action bar with
 * share, follow and watch-video actions. onResume does the main work on every resume: it reads the
 * current intent's Item, checks GCM, loads the page, starts a YouTube search for the match and
 * reads the follow state. Follow state lives both in the local followingMatches table and on a
 * remote server. PostTask sends the change to the server, and its result then updates the menu
 * icon and the table. The video search result arrives through onResult; if the user has already
 * tapped watch, the goToVideo flag makes it open the video at once.
 */
package com.welvirix.champions.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.welvirix.champions.MyApplication;
import com.welvirix.champions.R;
import com.welvirix.champions.helpers.DatabaseHelper;
import com.welvirix.champions.http.YouTubeApi;
import com.welvirix.champions.model.Item;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.api.YouTubeIntents;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BrowserView extends SherlockActivity implements ShareActionProvider.OnShareTargetSelectedListener, YouTubeApi.YouTubeApiListener {

	private WebView webView;
	/**
	 * Nothing in this class sets this to true, so watchRelatedVideosClicked always takes the
	 * YouTubeIntents branch once a video ID is known.
	 */
	private boolean YOUTUBE_PLAYER_API = false;
	/**
	 * Decides whether the follow menu item is shown. onResume recomputes it from the GCM device
	 * and manifest checks, the SDK level and isFollowable, and forces it false when no Item is
	 * present.
	 */
	private boolean GCM_ENABLED = false;
	/**
	 * Sent as the "device" field in PostTask. It stays empty until GCM registration, which runs
	 * asynchronously, has completed.
	 */
	private String gcm_reg_id;
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	private DatabaseHelper dbHelper;
	private Item item;
	private ProgressBar progressBar;
	private MenuItem followItem;
	/**
	 * Once a match page has been shown, this stays true, so later resumes re-show the action bar
	 * that onCreate hides.
	 */
	private boolean showActionBar;
	private View loadingView;
	/**
	 * Set when watch is tapped before the search has produced a videoId; onResult then opens the
	 * video.
	 */
	private boolean goToVideo;
	private String videoId;
	/**
	 * Mirrors whether the current URL has a row in followingMatches. It is reset to false on each
	 * resume and recomputed after the page load starts.
	 */
	boolean following;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// The theme and the window feature must be set before super.onCreate and setContentView,
		// or the progress-spinner feature cannot be requested.
		setTheme(R.style.Theme_Styled);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setSupportProgressBarIndeterminate(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_layout);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The action bar starts hidden; only match pages, or a later resume with showActionBar
		// set, make it visible.
		getSupportActionBar().hide();
		setSupportProgressBarIndeterminateVisibility(false);
		dbHelper = new DatabaseHelper(this);
		
		loadingView = findViewById(R.id.loading_view);
	    
	    Tracker t = ((MyApplication) this.getApplication()).getTracker(
		    MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("BrowserView");
		t.send(new HitBuilders.AppViewBuilder().build());
	    
	    webView = (WebView) findViewById(R.id.browserweb);
	    progressBar = (ProgressBar)findViewById(R.id.progressBar);
	    
	    webView.getSettings().setBuiltInZoomControls(true);		    
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setLoadWithOverviewMode(true); 
	    webView.getSettings().setUseWideViewPort(true);
	    webView.getSettings().setDomStorageEnabled(true);
	    
	    String ua = webView.getSettings().getUserAgentString();
	    String applicationName =
	        this.getApplicationInfo().loadLabel(this.getPackageManager()).toString();
	    // Appends a fixed marker and the app's label, so every request from this WebView carries
	    // them in its User-Agent.
	    webView.getSettings().setUserAgentString( ua + " - up2015dated - " + applicationName);
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
	    webView.setWebViewClient(new HelloWebViewClient());
	    webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar tracks loading, and at 100 it is hidden and the web view is revealed.
                progressBar.setProgress(progress);

                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });


	    
	    LinearLayout layout = (LinearLayout)findViewById(R.id.advLayout);
        AdView adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);

        layout.addView(adView);
        
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
	}

 	@Override
 	protected void onNewIntent(Intent intent) {
 		super.onNewIntent(intent);
 		Log.i("BROWSER", "on new intent");
 		// Replacing the stored intent matters because onResume, which runs after this, reads the
 		// "item" extra from getIntent().
 		setIntent(intent);
 	}
 	
	@Override
	protected void onResume() {
		Log.i("BROWSER", "on resume");
 		super.onResume();
 		if (showActionBar)
 			getSupportActionBar().show();
 		loadingView.setVisibility(View.GONE);
 		following = false;
		// An UnsupportedOperationException from these checks leaves GCM_ENABLED false. If
		// registration has not finished, gcm_reg_id may still be empty here, so follow() fetches
		// it again later.
		try{
	        // Check if the device has the proper dependencies.
	        GCMRegistrar.checkDevice(this);
	        // Check that the application's manifest is set up correctly.
	        GCMRegistrar.checkManifest(this);
	        
	        GCM_ENABLED = true;
	    
	        // Get GCM registration id
	        gcm_reg_id = GCMRegistrar.getRegistrationId(this);
	
	        // Check if regid already presents
	        if (gcm_reg_id.equals("")) {
	            // Registration is not present, register now with GCM          
	            GCMRegistrar.register(this, GCM_SENDER_ID);
	        }
	    }catch(UnsupportedOperationException oe){
	    	GCM_ENABLED = false;
	    }
 		
 		// getExtras() must be non-null. A missing "item" leads to the else branch, which disables
 		// follow and loads nothing.
 		item = getIntent().getExtras().getParcelable("item");
 		Log.i("BROWSER", String.valueOf(item));
 		if (item != null){
 			// Each condition is ANDed in: FROYO or later is required, and isFollowable always
 			// returns true, so only the GCM checks and the SDK level decide.
 			GCM_ENABLED &= Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO; 
 			GCM_ENABLED = GCM_ENABLED & isFollowable(item);
 			
	 		String url = item.getLink();
	 		
	 		if(url.indexOf("readMatch") != -1){
	         	showActionBar = true;
	         	getSupportActionBar().show();
	         	
	         	String matchTitle = item.getTitle();
	         	// Example: "Home 2-1 Away" loses its digits and becomes "Home - Away", then the
	         	// dash becomes "vs", giving "Home vs Away" as the search query.
	         	matchTitle = matchTitle.replaceAll("(\\d+)", "");
	         	matchTitle = matchTitle.replace("-", "vs");
	         	// The result comes back asynchronously through this activity's onResult or
	         	// onError.
	         	new YouTubeApi(getString(R.string.yt_dev_key), this).getVideo(matchTitle);
	 		}
	 		Log.i("BROWSER", "finito");
		     webView.loadUrl(url);
	 		
			// Computed after the load is started; onCreateOptionsMenu reads the same table again
			// to set the icon.
			following = isFollowed(url);
 		} else GCM_ENABLED = false;
	}

	
		/**
		 * Returns true if any row matches the URL. It opens and closes its own database handle on
		 * each call.
		 */
		public boolean isFollowed(String url) {
			String selectQuery = "SELECT * FROM followingMatches WHERE url = ?";
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] {url});
			boolean isFollowed;
			
			isFollowed = cursor != null && cursor.moveToFirst();
			cursor.close();
			db.close();
			
			return isFollowed;
		}

		/**
		 * When followed is true, inserts one row for the URL; when false, deletes every row with
		 * that URL.
		 */
		public void followMatch(String url, boolean followed) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (followed){
				ContentValues cv = new ContentValues();
				cv.put("url", url);
	        	db.insert("followingMatches", null, cv);
			} else {
				db.delete("followingMatches", "url =?", new String[] {url});
			}
        	db.close();
		}
		
		/**
		 * Always true, so follow availability depends only on the GCM and SDK checks in onResume.
		 */
		public boolean isFollowable(Item item){
			return true;
		}
		
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        getSupportMenuInflater().inflate(R.menu.browser_activity_menu, menu);
	        MenuItem actionItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
	        ShareActionProvider actionProvider = (ShareActionProvider) actionItem.getActionProvider();
	        // A null file name means share-target choices are not saved to a history file.
	        actionProvider.setShareHistoryFileName(null);
	        actionProvider.setShareIntent(createShareIntent());
	        actionProvider.setOnShareTargetSelectedListener(this);
	        
	        followItem = menu.findItem(R.id.menu_item_follow);
	        followItem.setVisible(GCM_ENABLED);
	        // item is non-null whenever GCM_ENABLED is true, because onResume sets it false when
	        // there is no Item.
	        if (GCM_ENABLED){
	        	updateFollow(isFollowed(item.getLink()));
	        }
	        
	        return true;
	    }

	    private Intent createShareIntent() {
	        Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        shareIntent.setType("text/plain");
	        String content = getIntent().getExtras().getString("title");
	        // The share text is the intent's "title" extra followed by a fixed link on a new line.
	        shareIntent.putExtra(Intent.EXTRA_TEXT, content + "\nhttp://link.example/app");
	        return shareIntent;
	    }	 
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        boolean handled = false;
	        switch (item.getItemId()) {
	        case R.id.menu_item_follow:
	        	follow();
	        	handled = true;
            	break;
	        case R.id.menu_item_watch:
	        	watchRelatedVideosClicked();
	        	handled = true;
	        	break;
	        }
	        return handled;
	    }
	    
	    
	    /**
	     * When already following, the unfollow request is sent at once; otherwise a confirmation
	     * dialog appears, and only its positive button starts PostTask(true).
	     */
	    private void follow(){
		    if (following) {
		    	unfollow();
		    } else 
		    {
		    	// The ID is fetched again because registration may have finished since onResume
		    	// ran.
		    	if (gcm_reg_id == null || gcm_reg_id.equals(""))
		    		gcm_reg_id = GCMRegistrar.getRegistrationId(this);
		    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		         builder.setTitle(R.string.notifications);
		         builder.setMessage(R.string.notificationsdesc);
		         builder.setPositiveButton(R.string.followthismatch,
		         	       new DialogInterface.OnClickListener()
		         	    {
		         	        public void onClick(DialogInterface dialog,
		         	                int which)
		         	        {
		         	        	new PostTask().execute(true);
		         	        	dialog.dismiss();
		         	        }
		         	    });
		         builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener(){
		        	 @Override
		        	 public void onClick(DialogInterface dialog, int which) {
		        		  dialog.dismiss();
		        	 }
		         });
		         
		         builder.create().show();
		    }
	    }
	    
	    private void unfollow(){
	    	(new PostTask()).execute(false);
	    }
	    
	    /**
	     * Keeps the following flag and the menu icon in step; callers pass the state now in
	     * effect.
	     */
	    private void updateFollow(boolean follow){
	    	following = follow;
	    	followItem.setIcon(follow ? R.drawable.ic_action_unfollow : R.drawable.ic_action_follow);
	    }
	    
	    /**
	     * The Boolean parameter is the requested state (true to follow, false to unfollow). The
	     * result is the state to apply: the requested one if the POST completes, or the opposite
	     * if a caught exception occurs. The follow item is hidden while the request runs.
	     */
	    private class PostTask extends AsyncTask<Boolean, Void, Boolean> 
	    {
	    	@Override
	    	protected void onPreExecute() {
	    		setSupportProgressBarIndeterminateVisibility(true);
	    		followItem.setVisible(false);
	    	};
	    	
			@Override
			protected Boolean doInBackground( Boolean ...params) {
				boolean follow = params[0];
				HttpClient httpclient = new DefaultHttpClient();
				// The host comes from the "champions.scores.host" system property and falls back
				// to a fixed address when the property is unset.
				HttpPost httppost = new HttpPost("http://" + System.getProperty("champions.scores.host", "203.0.113.10") + "/apiFootballScores/addDeviceToMatchAndroid.php");
				try {
				    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				    nameValuePairs.add(new BasicNameValuePair("device", gcm_reg_id));
				    nameValuePairs.add(new BasicNameValuePair("match", item.getLink()));
				    nameValuePairs.add(new BasicNameValuePair("appname", getPackageManager().getPackageInfo(getPackageName(), 0).packageName));
				    // The server flag is inverted: following sends d=0 and unfollowing sends d=1.
				    nameValuePairs.add(new BasicNameValuePair("d", follow ? "0" : "1"));
				    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				    // Execute HTTP Post Request
				    httpclient.execute(httppost);
				    
				    // Reached only when execute returns without throwing, so the requested state
				    // becomes the new state.
				    return follow;
				    
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
				} finally {
					// Runs on every path, including the early return above, so the client's
					// connections are always released.
					httpclient.getConnectionManager().shutdown();
				}
				
				// Reached after a caught exception. Returning the opposite of the request leaves
				// the icon and flag at their previous state.
				return !follow;
			}
			
			@Override
			protected void onPostExecute(Boolean result){
				updateFollow(result);
				setSupportProgressBarIndeterminateVisibility(false);
				followItem.setVisible(true);
				// The local table is written on the UI thread after the icon update. With a failed
				// follow it deletes rows for the URL; with a failed unfollow it inserts one.
				followMatch(item.getLink(), result);
			}
			
	    }
	    
	    @Override
		public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
			startActivity(intent);
			return true;
		}
	    
	    
	    /**
	     * Three cases: with no video ID yet, it shows the loading view and sets goToVideo; with
	     * the player API on FROYO or later, it opens WatchActivity; otherwise it hands the ID to
	     * the YouTube app through an intent.
	     */
	    private void watchRelatedVideosClicked(){	
			if (videoId == null) {

				// The loading view covers the page until onResult opens the video; onResume hides
				// it again.
				loadingView.setVisibility(View.VISIBLE);
				this.getSupportActionBar().hide();
				goToVideo = true;

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && YOUTUBE_PLAYER_API) {
				Intent intent = new Intent(this, WatchActivity.class);
				intent.putExtra("query", videoId);
				startActivity(intent);
			} else {
				startActivity(YouTubeIntents.createPlayVideoIntentWithOptions(videoId, true, true));
			}
		}

		@Override
		public void onResult(final String videoId) {
			
			// The ID is stored right away. The follow-up is posted with runOnUiThread, so it runs
			// on the main thread whichever thread delivers the result.
			this.videoId = videoId;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The video opens automatically only if watch was already tapped; otherwise it
					// waits for the menu action.
					if (goToVideo) {
						watchRelatedVideosClicked();
					}
				}
			});
		}

		@Override
		public void onError(Exception e) {
			
		}
		
		/**
		 * Links whose URL contains "externalLink" open in an outside app through ACTION_VIEW; all
		 * others load in the same WebView. Returning true tells the WebView that the URL has been
		 * handled here.
		 */
		public static class HelloWebViewClient extends WebViewClient {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	if (url.contains("externalLink")){
		    		Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				    view.getContext().startActivity(updateIntent);
		    	} else {
			    view.loadUrl(url);
		    	}
		    return true;
		    }
		}
		
	    /**
	     * Passes JavaScript alerts straight to WebChromeClient's default handling.
	     */
	    private class CustomWebViewClient extends WebChromeClient {  
	       
	        @Override  
	        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
	            return super.onJsAlert(view, url, message, result);  
	        }  
	    }
}
