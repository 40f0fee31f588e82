/*
 * Parcels a GraphControl in this order: inherited frequency and lastTickedTime, then min, max, the
 * PWM byte and the nested GraphData.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;

import com.zenbefen.android.model.additional.GraphData;

public class GraphControlParcelablePlease {

    public static void readFromParcel(GraphControl target, Parcel source) {
        target.frequency = source.readInt();
        target.lastTickedTime = source.readLong();
        target.min = source.readInt();
        target.max = source.readInt();
        target.isPWMMode = source.readByte() == 1;
        // Uses GraphData's class loader so the nested parcelable can be resolved, and replaces the
        // GraphData the constructor made.
        target.dataSet = source.readParcelable(GraphData.class.getClassLoader());
    }

    public static void writeToParcel(GraphControl target, Parcel dest, int flags) {
        dest.writeInt(target.frequency);
        dest.writeLong(target.lastTickedTime);
        dest.writeInt(target.min);
        dest.writeInt(target.max);
        dest.writeByte((byte) (target.isPWMMode ? 1 : 0));
        // The flags are passed on so the nested write sees the same context.
        dest.writeParcelable(target.dataSet, flags);
    }

}
