/*
 * Looks up the connectivity service once and answers from the capabilities of the active network.
 * After release every check returns false.
 */
package com.zenbefen.android.provisioning.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Tells whether the phone is on a Wi-Fi network. Release it when done.
 */
public class WifiStatusChecker {

    private ConnectivityManager connectivityManager;

    public WifiStatusChecker(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isWifiConnected() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(
                connectivityManager.getActiveNetwork());
        // A network with no capabilities counts as not on Wi-Fi.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public void release() {
        connectivityManager = null;
    }
}
