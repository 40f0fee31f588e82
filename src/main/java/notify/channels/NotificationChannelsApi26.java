/*
 * Implements the helper with the channel APIs of Android 8.0 through NotificationManager; each
 * method returns quietly when the manager is unavailable.
 */
package notify.channels;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import app.resources.ColorRes;

import androidx.core.app.NotificationCompat;

class NotificationChannelsApi26 implements NotificationChannelHelper {

    @Override
    public void deleteAllChannels(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }

        // Removes every channel the app has registered, so later notifications need createChannel
        // to be called again.
        List<NotificationChannel> channels = manager.getNotificationChannels();
        if (channels == null || channels.isEmpty()) {
            return;
        }

        for (NotificationChannel channel : channels) {
            manager.deleteNotificationChannel(channel.getId());
        }
    }

    @Override
    public void createChannel(Context context, String channelId, String name, int importance, String groupName) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }

        // the channel is (re)created when it is missing or its name changed
        NotificationChannel oldNotificationChannel = manager.getNotificationChannel(channelId);
        // Example: when no channel exists yet, nameNotChanged is false and the channel is created;
        // an existing channel named "Alerts" that is requested as "Alerts" is left alone, but
        // requested as "Alarms" it is created again.
        boolean nameNotChanged = oldNotificationChannel != null && TextUtils.equals(oldNotificationChannel.getName(), name);
        boolean recreateOldChannel = !nameNotChanged;

        if (recreateOldChannel) {
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setGroup(groupName);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(androidx.core.content.ContextCompat.getColor(context, ColorRes.notificationLight));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // For an id that already exists, Android takes over only the new name and description;
            // importance, lights and vibration keep the settings the channel already has.
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void createChannelGroup(Context context, String id, String name) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }

        // The group is created only when no registered group has this id; a group with a matching
        // id but a different name is left unchanged.
        boolean alreadyEsists = false;
        List<NotificationChannelGroup> groups = manager.getNotificationChannelGroups();
        if (groups != null) {
            for (NotificationChannelGroup group : groups) {
                if (id.equals(group.getId())) {
                    alreadyEsists = true;
                    break;
                }
            }
        }

        if (!alreadyEsists) {
            manager.createNotificationChannelGroup(new NotificationChannelGroup(id, name));
        }
    }

    @Override
    public NotificationCompat.Builder newBuilder(Context context, String channelId) {
        // No priority, lights or vibration are set here, because on these API levels they come
        // from the channel.
        return new NotificationCompat.Builder(context, channelId);
    }
}
