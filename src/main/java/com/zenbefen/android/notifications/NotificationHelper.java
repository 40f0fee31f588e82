package com.zenbefen.android.notifications;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a notification that arrived over the server connection.
 */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /**
     * Sent first as the ordered broadcast "com.zenbefen.android.NOTIFICATION" (title, message,
     * projectId); an open screen shows it in a dialog and answers 0. Only when no screen took it
     * is it posted to the system tray.
     *
     * @param worker the application's notification worker, which picks the screen a tap opens
     */
    public static void showNotification(final Context context, final BaseNotificationWorker worker,
                                        final String title, final String message, final int projectId) {
        Intent notification = new Intent("com.zenbefen.android.NOTIFICATION")
                .setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("message", message).putExtra("projectId", projectId);
        context.sendOrderedBroadcast(notification, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (getResultCode() != 0) {
                    worker.showNotification(context, title, message, projectId, null, null);
                }
            }
        }, null, Activity.RESULT_OK, null, null);
    }
}
