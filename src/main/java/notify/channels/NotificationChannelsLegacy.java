package notify.channels;

import android.app.Notification;
import android.content.Context;

import p0.j_2;

import app.resources.ColorRes;

class NotificationChannelsLegacy implements NotificationChannelHelper {
    /**
     * Below API 26 there are no channels, so priority, light and vibration are set on every
     * builder instead.
     */
    @Override
    public j_2.e_2 newBuilder(Context context, String channelId) {
        j_2.e_2 builder = new j_2.e_2(context, channelId);
        builder.u(Notification.PRIORITY_HIGH);

        builder.r(q0.a_2.d(context, ColorRes.notificationLight),
                1_000,
                500);

        builder.B(new long[]{500});
        return builder;
    }

    /**
     * There are no channels to delete or create below API 26.
     */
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
