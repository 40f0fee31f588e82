/*
 * Parcel helper for SliderControl that reads and writes nothing, so bounds and color are not
 * carried.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;

public class SliderControlParcelablePlease {

    public static void readFromParcel(SliderControl target, Parcel source) {
    }

    public static void writeToParcel(SliderControl target, Parcel dest, int flags) {
    }

}
