package com.zenbefen.android.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;

import notify.channels.NotificationChannelHelper;
import notify.channels.NotificationChannelsFactory;

/**
 * Shows server notifications in the system tray. The application names its subclass
 * (getNotificationWorkerClass), which decides where a tap leads.
 */
public abstract class BaseNotificationWorker {

    /**
     * Screen opened by a notification that concerns no known project.
     */
    protected abstract Intent createDefaultIntent(Context context);

    /**
     * Screen opened by a notification about the given project.
     */
    protected abstract Intent createProjectIntent(Context context, int projectId);

    /**
     * Target of the action button named by the message ("store", ...), or null for no button.
     */
    protected PendingIntent createActionPendingIntent(Context context, String extra) {
        return null;
    }

    /**
     * Posts the notification on the project's channel (id = project id, as the notification
     * widget settings create it) or on "default" when projectId is -1.
     */
    public void showNotification(Context context, String title, String message, int projectId,
                                 String actionExtra, String actionLabel) {
        Project project = projectId == -1 ? null : UserProfile.INSTANCE.getProjectById(projectId);
        String channelId = project == null ? "default" : String.valueOf(projectId);
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        if (title == null) {
            title = project == null ? appName : project.getName();
        }

        NotificationChannelHelper channels = NotificationChannelsFactory.create();
        channels.createChannel(context, channelId, project == null ? appName : project.getName(),
                NotificationManager.IMPORTANCE_HIGH, null);

        Intent intent = project == null ? createDefaultIntent(context) : createProjectIntent(context, projectId);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(context, projectId + 1, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{0, 500})
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        if (actionExtra != null) {
            PendingIntent action = createActionPendingIntent(context, actionExtra);
            if (action != null) {
                builder.addAction(0, actionLabel == null ? actionExtra : actionLabel, action);
            }
        }

        NotificationManagerCompat.from(context).notify(projectId, builder.build());
    }
}
