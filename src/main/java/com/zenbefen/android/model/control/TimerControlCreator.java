/*
 * Rebuilds a TimerControl from a Parcel by making one with constructor defaults and letting the
 * helper overwrite its four timer fields.
 */
package com.zenbefen.android.model.control;

final class TimerControlCreator implements android.os.Parcelable.Creator<TimerControl> {
    @Override
    public TimerControl createFromParcel(android.os.Parcel source) {
        TimerControl target = new TimerControl();
        TimerControlParcelablePlease.readFromParcel(target, source);
        return target;
    }

    @Override
    public TimerControl[] newArray(int size) {
        return new TimerControl[size];
    }
}
