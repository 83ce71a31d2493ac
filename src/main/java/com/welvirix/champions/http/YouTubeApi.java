/*
 * Searches for videos matching a text on a background thread and reports the last path segment of
 * the first result's id, or the failure, to a listener. getVideo builds and sends the request, and
 * parseResponse reads the whole JSON reply and extracts the id.
 */
package com.welvirix.champions.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeApi {

    public interface YouTubeApiListener {
	    public void onResult(String result);
	    public void onError(Exception e);
    }

    private String developerKey;
	private String videosFeed = "http://gdata.youtube.com/feeds/api/videos?max-results=3&alt=json&format=5";
	private YouTubeApiListener listener;
	
	public YouTubeApi(String developerKey, YouTubeApiListener listener) {
		this.listener = listener;
		this.developerKey = developerKey; 
	}
	
	/**
	 * Returns at once; onResult or onError is called later on the new thread, not on the caller's,
	 * so a listener that touches the UI must switch threads itself.
	 */
	public void getVideo(final String query) {

        Thread t = new Thread() {
		    @Override
		    public void run() {
		        DefaultHttpClient httpClient = new DefaultHttpClient();
		        try {
		        	// The query is UTF-8 URL-encoded and appended as the q parameter to the fixed
		        	// feed URL.
		        	HttpGet httpGet = new HttpGet(videosFeed + "&q=" + URLEncoder.encode(query, "UTF-8"));

	                Log.i("blank" ,videosFeed + "&q=" + URLEncoder.encode(query, "UTF-8"));
		            HttpResponse postResponse = httpClient.execute(httpGet);
		            String youtubeVideoId = parseResponse(postResponse.getEntity().getContent());
		            listener.onResult(youtubeVideoId);
                } catch (Exception e) {
                	e.printStackTrace();
                	listener.onError(e);
                } finally {
                	// Each call creates its own client, which is shut down here whether the
                	// request succeeded or failed.
                	httpClient.getConnectionManager().shutdown();
                }
             }
        };
	    t.start();  
	}
	
	private String parseResponse(InputStream inputStream) throws IOException, JSONException {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } finally {
	        inputStream.close();
	    }
	    String result = sb.toString();
	    Log.i("blank" , result);
	    JSONObject js = new JSONObject(result);
	    // Expects feed.entry to be a non-empty array; a missing key or an empty array throws
	    // JSONException, which getVideo passes to onError.
	    JSONArray feed =  js.getJSONObject("feed").getJSONArray("entry");
	    JSONObject video = (JSONObject)feed.get(0);
	    String retValue = "hello";
	    if (video != JSONObject.NULL) {
	    	String id = video.getJSONObject("id").getString("$t");
	    	Log.i("blank", id);
		    // Keeps the text after the last slash, so "a/b/xyz" gives "xyz".
		    String[] temp = id.split("/");
	        retValue = temp[temp.length - 1];
	    }
		return retValue;
	}
}
