/*
 * Models a terminal widget that holds text lines and two on/off flags. Callers add or clear lines
 * and read back a copy. writeToParcel and CREATOR both go through TerminalControlParcelablePlease,
 * so the flags and lines are written and read in the same order.
 */
package com.zenbefen.android.model.control;

import com.zenbefen.android.model.ColorControl;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.LinkedList;
import java.util.List;

public final class TerminalControl extends ColorControl implements android.os.Parcelable {

    /**
     * Marked transient so Java serialization of the control skips it; the parcel helper writes the
     * list on its own as a Serializable.
     */
    transient LinkedList<String> lines = new LinkedList<>();
    boolean autoScrollOn;
    boolean terminalInputOn;

    public TerminalControl() {
        super(WidgetType.TERMINAL, PinMode.IN);
        setWidth(8);
        setHeight(3);
        setColor(-1);
        autoScrollOn = true;
        terminalInputOn = true;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    public void clearLines() {
        lines.clear();
    }

    public List<String> getLines() {
        // Returns a fresh copy, so changes made by the caller do not touch the stored lines.
        return new LinkedList<>(lines);
    }

    public boolean isAutoScrollOn() {
        return autoScrollOn;
    }

    public boolean isTerminalInputOn() {
        return terminalInputOn;
    }

    public void setAutoScrollOn(boolean autoScrollOn) {
        this.autoScrollOn = autoScrollOn;
    }

    public void setTerminalInputOn(boolean terminalInputOn) {
        this.terminalInputOn = terminalInputOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        TerminalControlParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final android.os.Parcelable.Creator<TerminalControl> CREATOR = new TerminalControlCreator();

}
