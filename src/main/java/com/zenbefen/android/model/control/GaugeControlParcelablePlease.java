/*
 * Parcels the gauge's inherited frequency as an int and lastTickedTime as a long, reading them
 * back in the same order they are written.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;

public class GaugeControlParcelablePlease {

    public static void readFromParcel(GaugeControl target, Parcel source) {
        target.frequency = source.readInt();
        target.lastTickedTime = source.readLong();
    }

    public static void writeToParcel(GaugeControl target, Parcel dest, int flags) {
        dest.writeInt(target.frequency);
        dest.writeLong(target.lastTickedTime);
    }

}
