/*
 * Receives each GCM downstream message, logs the sender and the bundle's "message" entry, and
 * rebroadcasts that text as an ordered broadcast with action com.zenbefen.android.NOTIFICATION.
 * setPackage limits delivery to receivers in this app, and the null permission places no
 * permission requirement on them.
 */
package com.zenbefen.android.notifications;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZenbefenGcmListenerService extends GcmListenerService {

    private static final Logger log = LoggerFactory.getLogger(ZenbefenGcmListenerService.class);

    @Override
    public void onMessageReceived(String from, Bundle data) {
        final String message = data.getString("message");
        log.debug("From: {}", from);
        log.debug("Message: {}", message);

        Intent notification = new Intent("com.zenbefen.android.NOTIFICATION");
        notification.setPackage(getPackageName());
        notification.putExtra("message", message);

        sendOrderedBroadcast(notification, null);
    }

}
