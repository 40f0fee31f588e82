/*
 * Rebuilds a TerminalControl from a Parcel: the no-arg constructor sets the defaults, then the
 * helper overwrites the flags and lines with the parcelled values.
 */
package com.zenbefen.android.model.control;

final class TerminalControlCreator implements android.os.Parcelable.Creator<TerminalControl> {
    @Override
    public TerminalControl createFromParcel(android.os.Parcel source) {
        TerminalControl target = new TerminalControl();
        TerminalControlParcelablePlease.readFromParcel(target, source);
        return target;
    }

    @Override
    public TerminalControl[] newArray(int size) {
        return new TerminalControl[size];
    }
}
