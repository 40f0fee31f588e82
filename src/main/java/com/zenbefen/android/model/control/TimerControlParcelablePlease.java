/*
 * Copies a TimerControl's four fields to and from a Parcel in a fixed order: start time, start
 * value, stop time, stop value. Reading in any other order would misalign them.
 */
package com.zenbefen.android.model.control;

public class TimerControlParcelablePlease {

    public static void readFromParcel(TimerControl object, android.os.Parcel in) {
        object.startTime = in.readInt();
        object.startValue = in.readString();
        object.stopTime = in.readInt();
        object.stopValue = in.readString();
    }

    public static void writeToParcel(TimerControl object, android.os.Parcel dest, int flags) {
        dest.writeInt(object.startTime);
        dest.writeString(object.startValue);
        dest.writeInt(object.stopTime);
        dest.writeString(object.stopValue);
    }
}
