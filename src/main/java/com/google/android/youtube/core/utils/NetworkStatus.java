/*
 * Answers whether the device has a connected network and whether it is Wi-Fi. Both methods ask
 * ConnectivityManager again on every call, so the answers follow network changes.
 */
package com.google.android.youtube.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's current network, read from the connectivity service on each call.
 */
public class NetworkStatus {

    private final ConnectivityManager connectivityManager;

    public NetworkStatus(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isWifi() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as neither connected nor Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
