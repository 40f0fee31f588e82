/*
 * Parcels ButtonControl's push-mode flag as a single byte.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;

public class ButtonControlParcelablePlease {

    public static void readFromParcel(ButtonControl target, Parcel source) {
        // Byte 1 reads as true; any other byte, including the 0 written for false, reads as false.
        target.isPushMode = source.readByte() == 1;
    }

    public static void writeToParcel(ButtonControl target, Parcel dest, int flags) {
        dest.writeByte((byte) (target.isPushMode ? 1 : 0));
    }

}
