/*
 * Reads and writes a TerminalControl's two flags and its line list, and both methods must keep the
 * same order.
 */
package com.zenbefen.android.model.control;

import java.util.LinkedList;

public class TerminalControlParcelablePlease {

    public static void readFromParcel(TerminalControl object, android.os.Parcel in) {
        // Each flag takes one byte, and only a value of 1 reads as true.
        object.autoScrollOn = in.readByte() == 1;
        object.terminalInputOn = in.readByte() == 1;
        //noinspection unchecked
        object.lines = (LinkedList<String>) in.readSerializable();
    }

    public static void writeToParcel(TerminalControl object, android.os.Parcel dest, int flags) {
        dest.writeByte((byte) (object.autoScrollOn ? 1 : 0));
        dest.writeByte((byte) (object.terminalInputOn ? 1 : 0));
        dest.writeSerializable(object.lines);
    }
}
