/*
 * Picks a string resource by the first test that matches, so the order matters. No network wins
 * over every exception. A 404 is tested before the general IOException branch because
 * HttpResponseException is itself an IOException.
 */
package com.google.android.youtube.core;

import android.content.Context;

import com.google.android.youtube.R;
import com.google.android.youtube.core.player.StreamException;
import com.google.android.youtube.core.utils.NetworkStatus;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.client.HttpResponseException;

/**
 * Turns an exception from a request or a stream choice into a message for the user.
 */
public class ErrorHelper {

    private final Context context;
    private final NetworkStatus networkStatus;

    public ErrorHelper(Context context, NetworkStatus networkStatus) {
        this.context = context;
        this.networkStatus = networkStatus;
    }

    public String getErrorMessage(Exception e) {
        int message;
        if (!networkStatus.isConnected()) {
            message = R.string.no_network;
        } else if (e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == 404) {
            message = R.string.video_not_available;
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            message = R.string.unable_to_connect;
        } else if (e instanceof IOException) {
            message = R.string.connection_to_server_lost;
        } else if (e instanceof StreamException) {
            message = R.string.video_not_available_on_mobile;
        } else {
            // Anything else lands here, including a null exception, since instanceof is false for
            // null.
            message = R.string.problem_while_playing;
        }
        return context.getString(message);
    }
}
