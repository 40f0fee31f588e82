/*
 * Stores a joystick's three flags as one byte each, in the order split, auto return, portrait
 * lock. A byte of 1 reads as true and any other value reads as false.
 */
package com.zenbefen.android.model.control;

public class TwoAxisJoystickControlParcelablePlease {

    public static void readFromParcel(TwoAxisJoystickControl object, android.os.Parcel in) {
        object.isSplit = in.readByte() == 1;
        object.isAutoReturnOn = in.readByte() == 1;
        object.isPortraitLocked = in.readByte() == 1;
    }

    public static void writeToParcel(TwoAxisJoystickControl object, android.os.Parcel dest, int flags) {
        dest.writeByte((byte) (object.isSplit ? 1 : 0));
        dest.writeByte((byte) (object.isAutoReturnOn ? 1 : 0));
        dest.writeByte((byte) (object.isPortraitLocked ? 1 : 0));
    }
}
