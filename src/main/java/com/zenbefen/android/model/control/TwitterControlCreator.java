/*
 * Rebuilds a TwitterControl from a Parcel: the constructor sets the type and size, then the helper
 * fills in the token, secret and username.
 */
package com.zenbefen.android.model.control;

final class TwitterControlCreator implements android.os.Parcelable.Creator<TwitterControl> {
    @Override
    public TwitterControl createFromParcel(android.os.Parcel source) {
        TwitterControl target = new TwitterControl();
        TwitterControlParcelablePlease.readFromParcel(target, source);
        return target;
    }

    @Override
    public TwitterControl[] newArray(int size) {
        return new TwitterControl[size];
    }
}
