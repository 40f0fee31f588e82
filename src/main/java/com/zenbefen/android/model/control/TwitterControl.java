/*
 * Stores a token, a secret and a username for a widget of type TWITTER, sized 2 by 1. It parcels
 * these three strings through TwitterControlParcelablePlease, and CREATOR restores them through
 * the same helper.
 */
package com.zenbefen.android.model.control;

import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;

public final class TwitterControl extends Control implements android.os.Parcelable {

    /**
     * All three strings stay null until they are set or read from a parcel, and this class does no
     * checks on them.
     */
    String token;
    String secret;
    String username;

    public TwitterControl() {
        super(WidgetType.TWITTER, PinMode.OUT);
        setWidth(2);
        setHeight(1);
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        TwitterControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final android.os.Parcelable.Creator<TwitterControl> CREATOR = new TwitterControlCreator();
}
