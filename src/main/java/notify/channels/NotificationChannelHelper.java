package notify.channels;

import android.content.Context;

import p0.j_2;

/**
 * Notification setup per API level. Callers use it without checking the SDK version themselves.
 */
public interface NotificationChannelHelper {

    j_2.e_2 newBuilder(Context context, String channelId);

    void deleteAllChannels(Context context);

    void createChannel(Context context, String id, String name, int importance, String groupId);

    void createChannelGroup(Context context, String id, String name);

}
