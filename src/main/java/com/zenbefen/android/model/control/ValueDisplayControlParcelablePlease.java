/*
 * Copies the inherited frequency as an int and lastTickedTime as a long, in that order both ways.
 * Swapping the order would misread the bytes.
 */
package com.zenbefen.android.model.control;

public class ValueDisplayControlParcelablePlease {

    public static void readFromParcel(ValueDisplayControl object, android.os.Parcel in) {
        object.frequency = in.readInt();
        object.lastTickedTime = in.readLong();
    }

    public static void writeToParcel(ValueDisplayControl object, android.os.Parcel dest, int flags) {
        dest.writeInt(object.frequency);
        dest.writeLong(object.lastTickedTime);
    }
}
