/*
 * Rebuilds a ValueDisplayControl from a Parcel: the constructor sets the size and a frequency of
 * 1000, then the helper overwrites frequency and lastTickedTime.
 */
package com.zenbefen.android.model.control;

final class ValueDisplayControlCreator implements android.os.Parcelable.Creator<ValueDisplayControl> {
    @Override
    public ValueDisplayControl createFromParcel(android.os.Parcel source) {
        ValueDisplayControl target = new ValueDisplayControl();
        ValueDisplayControlParcelablePlease.readFromParcel(target, source);
        return target;
    }

    @Override
    public ValueDisplayControl[] newArray(int size) {
        return new ValueDisplayControl[size];
    }
}
