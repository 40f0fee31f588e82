/*
 * Shows a system notification for each broadcast whose "message" extra is non-empty, titled with
 * notification_title; tapping it opens DashboardListActivity. Null or empty messages are dropped
 * with no notification and no vibration.
 */
package com.zenbefen.android.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import cc.zenbefen.R;

import com.zenbefen.android.activity.DashboardListActivity;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");

        if (!TextUtils.isEmpty(message)) {
            String title = context.getString(R.string.notification_title);
            // The message's hashCode becomes the notification id and the message itself the tag,
            // so a repeated text replaces its earlier notification instead of adding another.
            showNotification(context, message.hashCode(), title, message, R.drawable.ic_stat_zenbefen);
        }
    }

    private void showNotification(Context context, int id, String title, String message, int icon) {
        Intent notificationIntent = new Intent(context, DashboardListActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, updated in place rather than created anew.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(icon)
                .setContentIntent(contentIntent);

        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The device vibrates for 500 ms directly here, separately from the notification's default
        // sound.
        vibrator.vibrate(500);

        //building notification
        Notification notification = builder.build();

        NotificationManagerCompat.from(context).notify(message, id, notification);
    }

}
