/*
 * Helper for versions below Android 8.0: there are no channels, so the channel methods do nothing
 * and each builder carries the alerting settings itself.
 */
package notify.channels;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.resources.ColorRes;

class NotificationChannelsLegacy implements NotificationChannelHelper {
    @Override
    public NotificationCompat.Builder newBuilder(Context context, String channelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setPriority(Notification.PRIORITY_HIGH);

        // The light blinks in the notification light color, 1000 ms on and 500 ms off.
        builder.setLights(androidx.core.content.ContextCompat.getColor(context, ColorRes.notificationLight),
                1_000,
                500);

        // Vibration pattern: start at once (a 0 ms wait), then vibrate for 500 ms.
        builder.setVibrate(new long[]{0, 500});
        return builder;
    }

    @Override
    public void deleteAllChannels(Context context) {

    }

    @Override
    public void createChannel(Context context, String id, String name, int importance, String groupId) {

    }

    @Override
    public void createChannelGroup(Context context, String id, String name) {

    }
}
