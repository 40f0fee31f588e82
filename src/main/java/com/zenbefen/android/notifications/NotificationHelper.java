package com.zenbefen.android.notifications;

import android.content.Context;

/**
 * Shows a notification that arrived over the server connection while the app is open.
 */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /**
     * @param worker the application's notification worker, which picks the screen a tap opens
     */
    public static void showNotification(Context context, BaseNotificationWorker worker, String title,
                                        String message, int projectId) {
        worker.showNotification(context, title, message, projectId, null, null);
    }
}
