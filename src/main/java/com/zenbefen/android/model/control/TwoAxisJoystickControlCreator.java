/*
 * Rebuilds a TwoAxisJoystickControl from a Parcel: the constructor applies the size and default
 * flags, then the helper overwrites all three flags with the parcelled bytes.
 */
package com.zenbefen.android.model.control;

final class TwoAxisJoystickControlCreator implements android.os.Parcelable.Creator<TwoAxisJoystickControl> {
    @Override
    public TwoAxisJoystickControl createFromParcel(android.os.Parcel source) {
        TwoAxisJoystickControl target = new TwoAxisJoystickControl();
        TwoAxisJoystickControlParcelablePlease.readFromParcel(target, source);
        return target;
    }

    @Override
    public TwoAxisJoystickControl[] newArray(int size) {
        return new TwoAxisJoystickControl[size];
    }
}
