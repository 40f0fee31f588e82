/*
 * Parcels OneAxisJoystickControl's two flags as bytes, auto-return first and horizontal second;
 * swapping the order on either side would swap the flags on read.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;

public class OneAxisJoystickControlParcelablePlease {

    public static void readFromParcel(OneAxisJoystickControl target, Parcel source) {
        target.isAutoReturnOn = source.readByte() == 1;
        target.isHorizontal = source.readByte() == 1;
    }

    public static void writeToParcel(OneAxisJoystickControl target, Parcel dest, int flags) {
        dest.writeByte((byte) (target.isAutoReturnOn ? 1 : 0));
        dest.writeByte((byte) (target.isHorizontal ? 1 : 0));
    }

}
