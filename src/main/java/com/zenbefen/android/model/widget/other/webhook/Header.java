/*
 * One name and value pair of a webhook request, made Parcelable so it can be passed in Android
 * Intents and Bundles.
 */
package com.zenbefen.android.model.widget.other.webhook;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One HTTP header of a webhook request.
 */
public class Header implements Parcelable {

    public final String name;

    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    protected Header(Parcel in) {
        // Reads in the order writeToParcel writes, name first and then value; changing the order
        // on one side only would swap the two fields.
        name = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        // The content holds no file descriptors.
        return 0;
    }

    public static final Creator<Header> CREATOR = new Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel in) {
            return new Header(in);
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };
}
