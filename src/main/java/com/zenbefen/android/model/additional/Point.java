/*
 * Parcels one graph sample by handing its three fields to PointParcelablePlease. The fields are
 * package-private so that helper, which sits in the same package, can read and write them. It also
 * keeps reading and writing in the same field order.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One graph point: when it was taken, the value drawn and the value received.
 */
public class Point implements Parcelable {

    long timestamp;
    float value;
    /**
     * Kept apart from value so the received number survives whatever is done to the drawn one.
     */
    float realValue;

    public Point(long timestamp, float value, float realValue) {
        this.timestamp = timestamp;
        this.value = value;
        this.realValue = realValue;
    }

    protected Point(Parcel in) {
        PointParcelablePlease.readFromParcel(this, in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PointParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
