/*
 * Parcels an LCDControl in a fixed order: frequency, lastTickedTime, the advanced flag, two text
 * lines and the light-text flag. Reading mirrors it field for field.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;

public class LCDControlParcelablePlease {

    public static void readFromParcel(LCDControl target, Parcel source) {
        target.frequency = source.readInt();
        target.lastTickedTime = source.readLong();
        target.advancedMode = source.readByte() == 1;
        // readString returns null when null was written, so an unset line comes back as null.
        target.textFormatLine1 = source.readString();
        target.textFormatLine2 = source.readString();
        target.textLight = source.readByte() == 1;
    }

    public static void writeToParcel(LCDControl target, Parcel dest, int flags) {
        dest.writeInt(target.frequency);
        dest.writeLong(target.lastTickedTime);
        dest.writeByte((byte) (target.advancedMode ? 1 : 0));
        dest.writeString(target.textFormatLine1);
        dest.writeString(target.textFormatLine2);
        dest.writeByte((byte) (target.textLight ? 1 : 0));
    }

}
