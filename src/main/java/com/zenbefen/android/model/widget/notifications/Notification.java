/*
 * Holds a notification widget's settings: whether to warn when the device goes offline and the
 * period tied to that warning, the priority, a sound URI and two token strings. A new widget has
 * the warning off, a period of 0 and normal priority. copy carries all six fields across from
 * another Notification.
 */
package com.zenbefen.android.model.widget.notifications;

import com.zenbefen.android.model.enums.NotificationPriority;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Notification widget: lets the hardware send push notifications, and warns when the device goes
 * offline.
 */
public class Notification extends NoPinWidget {

    private boolean notifyWhenOffline;

    /**
     * Stored as an int exactly as set, 0 by default, with no range check here.
     */
    private int notifyWhenOfflineIgnorePeriod;

    private NotificationPriority priority = NotificationPriority.normal;

    private String soundUri;

    private String token;

    private String iOSToken;

    public Notification() {
        super(WidgetType.NOTIFICATION);
    }

    public boolean isNotifyWhenOffline() {
        return notifyWhenOffline;
    }

    public void setNotifyWhenOffline(boolean notifyWhenOffline) {
        this.notifyWhenOffline = notifyWhenOffline;
    }

    public int getNotifyWhenOfflineIgnorePeriod() {
        return notifyWhenOfflineIgnorePeriod;
    }

    public void setNotifyWhenOfflineIgnorePeriod(int notifyWhenOfflineIgnorePeriod) {
        this.notifyWhenOfflineIgnorePeriod = notifyWhenOfflineIgnorePeriod;
    }

    public NotificationPriority getPriority() {
        return priority;
    }

    public void setPriority(NotificationPriority priority) {
        this.priority = priority;
    }

    public String getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // The six fields are taken only when the source is also a Notification; otherwise only
        // super.copy applies.
        if (widget instanceof Notification) {
            Notification other = (Notification) widget;
            notifyWhenOffline = other.notifyWhenOffline;
            notifyWhenOfflineIgnorePeriod = other.notifyWhenOfflineIgnorePeriod;
            priority = other.priority;
            soundUri = other.soundUri;
            token = other.token;
            iOSToken = other.iOSToken;
        }
    }
}
