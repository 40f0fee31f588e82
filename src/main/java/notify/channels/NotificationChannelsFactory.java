/*
 * Picks the channel helper by OS level: the channel-based version from Android 8.0 (O) up, and the
 * legacy builder-based version below it.
 */
package notify.channels;

import android.os.Build;

public final class NotificationChannelsFactory {

    public static NotificationChannelHelper create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationChannelsApi26();
        } else {
            return new NotificationChannelsLegacy();
        }
    }
}
