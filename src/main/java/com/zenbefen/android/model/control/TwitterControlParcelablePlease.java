/*
 * Writes and reads a TwitterControl's token, secret and username as strings, in that order in both
 * methods, so each value lands back in its own field.
 */
package com.zenbefen.android.model.control;

public class TwitterControlParcelablePlease {

    public static void readFromParcel(TwitterControl object, android.os.Parcel in) {
        object.token = in.readString();
        object.secret = in.readString();
        object.username = in.readString();
    }

    public static void writeToParcel(TwitterControl object, android.os.Parcel dest, int flags) {
        dest.writeString(object.token);
        dest.writeString(object.secret);
        dest.writeString(object.username);
    }
}
