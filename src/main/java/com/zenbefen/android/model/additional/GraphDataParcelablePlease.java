/*
 * Moves a GraphData's y-axis bounds and PWM flag through a Parcel, reading in exactly the order
 * that writing uses.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;

public class GraphDataParcelablePlease {

    public static void readFromParcel(GraphData target, Parcel source) {
        target.minYAxis = source.readInt();
        target.maxYAxis = source.readInt();
        // Written as byte 1 or 0, and only byte 1 reads back as true.
        target.isPWMMode = source.readByte() == 1;
    }

    public static void writeToParcel(com.zenbefen.android.model.additional.GraphData target, Parcel dest, int flags) {
        dest.writeInt(target.minYAxis);
        dest.writeInt(target.maxYAxis);
        dest.writeByte((byte) (target.isPWMMode ? 1 : 0));
    }

}
