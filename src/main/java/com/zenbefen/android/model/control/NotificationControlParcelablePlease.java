/*
 * Parcels a NotificationControl in the order token, iOSToken, then the offline flag as a byte, and
 * reads in the same order.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;

public class NotificationControlParcelablePlease {

    public static void readFromParcel(NotificationControl target, Parcel source) {
        target.token = source.readString();
        target.iOSToken = source.readString();
        // Byte 1 reads as true, and any other byte reads as false.
        target.notifyWhenOffline = source.readByte() == 1;
    }

    public static void writeToParcel(NotificationControl target, Parcel dest, int flags) {
        dest.writeString(target.token);
        dest.writeString(target.iOSToken);
        dest.writeByte((byte) (target.notifyWhenOffline ? 1 : 0));
    }

}
