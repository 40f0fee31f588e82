/*
 * Parcels a graph's y-axis bounds and PWM flag by handing the field copying to
 * GraphDataParcelablePlease. Its fields are package-private so that helper, which sits in the same
 * package, can read and write them.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Y-axis range of an old-style graph control and whether its pin is read in PWM mode.
 */
public class GraphData implements Parcelable {

    int minYAxis;
    /**
     * An unset range runs from 0 to 1023.
     */
    int maxYAxis = 1023;
    boolean isPWMMode;

    public GraphData() {
    }

    protected GraphData(Parcel in) {
        // Reading and writing both go through the same helper, so the field order stays matched.
        GraphDataParcelablePlease.readFromParcel(this, in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        GraphDataParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Creator<GraphData> CREATOR = new Creator<GraphData>() {
        @Override
        public GraphData createFromParcel(Parcel source) {
            return new GraphData(source);
        }

        @Override
        public GraphData[] newArray(int size) {
            return new GraphData[size];
        }
    };
}
