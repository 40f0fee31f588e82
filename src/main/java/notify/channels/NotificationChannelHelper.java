/*
 * Hides notification channel setup and builder creation, so callers work the same on Android
 * versions with and without notification channels.
 */
package notify.channels;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface NotificationChannelHelper {

    NotificationCompat.Builder newBuilder(Context context, String channelId);

    void deleteAllChannels(Context context);

    void createChannel(Context context, String id, String name, int importance, String groupId);

    void createChannelGroup(Context context, String id, String name);

}
