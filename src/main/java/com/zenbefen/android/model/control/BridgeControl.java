/*
 * Models a bridge widget as an output control two cells wide and one high. It is Parcelable
 * through a static helper that carries no extra fields.
 */
package com.zenbefen.android.model.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * See {@link com.zenbefen.android.model.enums.WidgetType#BRIDGE}
 *
 */
public final class BridgeControl extends Control
        implements Parcelable {

    public BridgeControl() {
        super(WidgetType.BRIDGE, PinMode.OUT);
        setWidth(2);
        setHeight(1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegating keeps the parcel layout in one helper, which CREATOR's read path also uses.
        BridgeControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<BridgeControl> CREATOR = new Parcelable.Creator<BridgeControl>() {
        @Override
        public BridgeControl createFromParcel(Parcel source) {
            // The no-arg constructor restores the type, pin mode and size, and anything the helper
            // does not read keeps these defaults.
            BridgeControl target = new BridgeControl();
            BridgeControlParcelablePlease.readFromParcel(target, source);
            return target;
        }

        @Override
        public BridgeControl[] newArray(int size) {
            return new BridgeControl[size];
        }
    };
}
