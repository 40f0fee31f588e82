/*
 * Holds the settings of a two-pin joystick, one pin per axis as set up in MultiPinWidget, plus a
 * write frequency and two flags for auto-return and portrait lock. copy extends the parent copy
 * with the two flags when the source is also a TwoAxisJoystick.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Joystick with x and y on two pins, or on one virtual pin when merged.
 */
public class TwoAxisJoystick extends MultiPinWidget implements WriteFrequencyWidget {

    /**
     * Starts true, so a new joystick has auto-return turned on until setAutoReturn(false) is
     * called.
     */
    private boolean autoReturnOn = true;

    private boolean portraitLocked;

    public TwoAxisJoystick() {
        // The 2 gives one pin per axis, x and y.
        super(WidgetType.TWO_AXIS_JOYSTICK, 2);
    }

    private int frequency;

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isAutoReturnOn() {
        return autoReturnOn;
    }

    public void setAutoReturn(boolean autoReturnOn) {
        this.autoReturnOn = autoReturnOn;
    }

    public boolean isPortraitLocked() {
        return portraitLocked;
    }

    public void setPortraitLocked(boolean portraitLocked) {
        this.portraitLocked = portraitLocked;
    }

    @Override
    public void copy(Widget widget) {
        // Only the two flags are added after the parent copy; frequency is not among them.
        super.copy(widget);
        if (widget instanceof TwoAxisJoystick) {
            TwoAxisJoystick other = (TwoAxisJoystick) widget;
            autoReturnOn = other.autoReturnOn;
            portraitLocked = other.portraitLocked;
        }
    }
}
