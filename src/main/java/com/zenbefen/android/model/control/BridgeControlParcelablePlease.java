/*
 * Parcel helper for BridgeControl that reads and writes nothing, so the parcel carries no bridge
 * fields.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;

public class BridgeControlParcelablePlease {

    public static void readFromParcel(BridgeControl target, Parcel source) {
    }

    public static void writeToParcel(BridgeControl target, Parcel dest, int flags) {
    }

}
