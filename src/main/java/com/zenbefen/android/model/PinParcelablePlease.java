/*
 * Copies a Pin's name, index, type and PWM flag to and from an Android Parcel. Reading relies on
 * both methods using the same order, and the flag travels as byte 1 or 0.
 */
package com.zenbefen.android.model;

import android.os.Parcel;

import com.zenbefen.android.model.enums.PinType;

public class PinParcelablePlease {

    public static void readFromParcel(Pin data, Parcel in) {
        data.name = in.readString();
        data.index = in.readInt();
        data.type = (PinType) in.readSerializable();
        data.isPWM = in.readByte() == 1;
    }

    public static void writeToParcel(Pin data, Parcel dest, int flags) {
        dest.writeString(data.name);
        dest.writeInt(data.index);
        dest.writeSerializable(data.type);
        dest.writeByte((byte) (data.isPWM ? 1 : 0));
    }

}
