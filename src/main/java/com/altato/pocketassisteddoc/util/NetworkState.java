/*
 * Reports whether the device has an active network that is connected.
 */
package com.altato.pocketassisteddoc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类描述：网络状态
 */
public class NetworkState {

    public static boolean networkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return info != null && info.isConnected();
    }
}
