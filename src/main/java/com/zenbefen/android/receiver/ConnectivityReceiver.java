/*
 * Turns each received broadcast into a start of CheckLoginIntentService, handing it an int
 * connectionState: -100 when there is no active network or it is neither connected nor connecting,
 * otherwise the active network's ConnectivityManager type constant.
 */
package com.zenbefen.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.zenbefen.android.CheckLoginIntentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes the current connection state to CheckLoginIntentService.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    private static final Logger log = LoggerFactory.getLogger(ConnectivityReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        Intent checkWhichLoginIntentServiceShouldBeStarted = new Intent(context, CheckLoginIntentService.class);

        log.debug("activeNetwork = {}", activeNetwork);

        Bundle bundle = new Bundle();
        // getActiveNetworkInfo returns null when no default network exists, so that case gets the
        // same -100 as a disconnected network.
        if (activeNetwork == null) {
            bundle.putInt("connectionState", -100);
        } else {
            boolean isConnected = activeNetwork.isConnectedOrConnecting();
            log.debug("isConnected = {}", isConnected);

            if (!isConnected) {
                bundle.putInt("connectionState", -100);
            } else {
                // For example a connected Wi-Fi network yields ConnectivityManager.TYPE_WIFI.
                bundle.putInt("connectionState", activeNetwork.getType());
            }
        }

        // The state is nested in a Bundle under the "bundle" extra, so the service must read that
        // Bundle before looking up connectionState.
        checkWhichLoginIntentServiceShouldBeStarted.putExtra("bundle", bundle);
        context.startService(checkWhichLoginIntentServiceShouldBeStarted);
    }

}
