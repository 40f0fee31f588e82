/*
 * Hands each received broadcast straight to GPSIntentService, so geofence and location updates are
 * processed as queued background work.
 */
package com.zenbefen.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class GPSBroadcastReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        GPSIntentService.enqueueGpsWork(context, intent);
    }
}
