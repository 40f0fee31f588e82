/*
 * Moves a Point's timestamp and two float values through a Parcel, reading them back in the order
 * they are written: the long first, then the two floats.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;

public class PointParcelablePlease {

    public static void readFromParcel(Point target, Parcel source) {
        target.timestamp = source.readLong();
        target.value = source.readFloat();
        target.realValue = source.readFloat();
    }

    public static void writeToParcel(Point target, Parcel dest, int flags) {
        dest.writeLong(target.timestamp);
        dest.writeFloat(target.value);
        dest.writeFloat(target.realValue);
    }

}
