/*
 * Parcels an LedControl's inherited frequency as an int and lastTickedTime as a long, reading them
 * back in the same order.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;

public class LedControlParcelablePlease {

    public static void readFromParcel(LedControl target, Parcel source) {
        target.frequency = source.readInt();
        target.lastTickedTime = source.readLong();
    }

    public static void writeToParcel(LedControl target, Parcel dest, int flags) {
        dest.writeInt(target.frequency);
        dest.writeLong(target.lastTickedTime);
    }

}
