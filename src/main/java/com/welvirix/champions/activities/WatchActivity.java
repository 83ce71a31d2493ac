/*
 * Plays one YouTube video whose id arrives in the intent extra named by QUERY. onCreate
 * initializes the library with the developer key, registers the player view and cues the video.
 * The player reports fullscreen changes to onFullscreen, and rotation reaches
 * onConfigurationChanged; both then call doLayout, which shows or hides the window's title bar
 * from the fullscreen field. onDestroy unregisters the view.
 */
package com.welvirix.champions.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.welvirix.champions.R;
import com.google.android.youtube.api.YouTube;
import com.google.android.youtube.api.YouTubeBaseActivity;
import com.google.android.youtube.api.YouTubePlayer;
import com.google.android.youtube.api.YouTubePlayerView;

public class WatchActivity extends YouTubeBaseActivity implements YouTubePlayer.OnFullscreenListener{
	
	public static final String QUERY = "query";
	private boolean fullscreen;
	private YouTubePlayerView youTubePlayer;
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_layout);
		String api_key = getString(R.string.yt_dev_key);
		YouTube.initialize(this,api_key);
		
		String idVideo = getIntent().getExtras().getString(QUERY);
		
		Log.i("blank", idVideo);
		
        youTubePlayer = (YouTubePlayerView) findViewById(R.id.youtube_view);
        
		// The view is registered before it is used here, and unregistered again in onDestroy.
		registerPlayerView(youTubePlayer);
        
		// With this activity as listener, the player's fullscreen changes arrive in onFullscreen.
		youTubePlayer.enableCustomFullscreen(this);

        youTubePlayer.cueVideo(idVideo);
		
	}

	@Override
	public void onFullscreen(boolean fullsize) {
		// Kept in the field so doLayout can read it.
		fullscreen = fullsize;
		doLayout();
		
	}
	
	private void doLayout() {
	    if (fullscreen) {
	      // When in fullscreen, we cannot display the title bar.
	      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    } else {
	      // When not in fullscreen, display the title bar.
	      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  // Landscape means fullscreen; rotating back to portrait passes false.
	  boolean fullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
	  youTubePlayer.setFullscreen(fullscreen);
	  doLayout();
	}

	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  unregisterPlayerView();
	}

	
	public void onError(Exception e) {

	}
	
	
	
}
