/*
 * Factory methods that build a ListPaginator of VideoInfo either from explicit video ids, fetched
 * one at a time, or from a playlist fetched page by page.
 */
package com.google.android.youtube.core.paging;

import com.google.android.youtube.core.async.Request;
import com.google.android.youtube.core.async.Requester;
import com.google.android.youtube.core.model.Page;
import com.google.android.youtube.core.model.VideoInfo;
import com.google.android.youtube.core.playbackstats.StatsProvider;

import java.util.Collections;
import java.util.List;

public final class Paginators
{

    public static ListPaginator<Request, VideoInfo> createPaginator(StatsProvider gdataClient, String videoId)
    {
        // A single id becomes a one-element list that starts at index 0.
        return createListPaginator(gdataClient, Collections.singletonList(videoId), 0);
    }

    
    public static ListPaginator<Request, VideoInfo> createPaginatorAt(StatsProvider gdataClient, String playlistId, int index){
    	Requester<Request, Page<VideoInfo>> requester = gdataClient.getPlaylistRequester();
    	// The initial request is built by the client's tracker from the playlist id;
    	// RequestPaginator only checks that index is non-negative.
    	Request request = gdataClient.getTracker().createRequest(playlistId);
    	return new RequestPaginator(requester, request, index);
    }
    
    
    public static ListPaginator<Request, VideoInfo> createListPaginator(StatsProvider gdataClient,
        List<String> videoIds, int startIndex)
    {
        return new VideoIdPaginator(videoIds, gdataClient, startIndex);
    }
}
