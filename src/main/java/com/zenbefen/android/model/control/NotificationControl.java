/*
 * Models a notification output widget, two by one cells, holding two token strings and a flag for
 * notifying while offline. Only token and the flag have accessors; iOSToken is reached through its
 * package-private field, as the parcel helper does. The helper parcels all three, and CREATOR
 * builds from the no-arg constructor first.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * See {@link com.zenbefen.android.model.enums.WidgetType#NOTIFICATION}
 *
 */
public final class NotificationControl extends Control
        implements Parcelable {

    /*pkg*/ String token;
    /*pkg*/ String iOSToken;

    /*pkg*/ boolean notifyWhenOffline;

    public NotificationControl() {
        super(WidgetType.NOTIFICATION, PinMode.OUT);
        setWidth(2);
        setHeight(1);

        // Explicitly false, matching the field's Java default, so new controls do not notify when
        // offline until set.
        notifyWhenOffline = false;
    }

    /**
     * Null until set or restored, since no constructor assigns it.
     */
    public String getToken() {
        return token;
    }

    public boolean isNotifyWhenOffline() {
        return notifyWhenOffline;
    }

    public void setNotifyWhenOffline(boolean notifyWhenOffline) {
        this.notifyWhenOffline = notifyWhenOffline;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        NotificationControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<NotificationControl> CREATOR = new Parcelable.Creator<NotificationControl>() {
        @Override
        public NotificationControl createFromParcel(Parcel source) {
            NotificationControl target = new NotificationControl();
            NotificationControlParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public NotificationControl[] newArray(int size) {
            return new NotificationControl[size];
        }
    };
}
