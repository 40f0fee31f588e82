/*
 * Models a single-axis joystick on one pin, with a min..max range from its type, an orientation
 * flag, an auto-return flag and a write frequency in ms.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Joystick with one axis, horizontal or vertical.
 */
public class OneAxisJoystick extends RangedOnePinWidget implements WriteFrequencyWidget {

    private boolean horizontal;

    /**
     * Defaults to true, while horizontal defaults to false, so a new joystick has auto-return on
     * and is not horizontal.
     */
    private boolean autoReturn = true;

    public OneAxisJoystick() {
        super(WidgetType.ONE_AXIS_JOYSTICK);
    }

    /**
     * 0 until set; the setter stores any value as given, with no lower bound.
     */
    private int frequency;

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public boolean isAutoReturn() {
        return autoReturn;
    }

    public void setAutoReturn(boolean autoReturn) {
        this.autoReturn = autoReturn;
    }

    @Override
    public void copy(Widget widget) {
        // super.copy brings pin, range and value; only the two flags are taken here, when the
        // source is also a OneAxisJoystick.
        super.copy(widget);
        if (widget instanceof OneAxisJoystick) {
            OneAxisJoystick other = (OneAxisJoystick) widget;
            horizontal = other.horizontal;
            autoReturn = other.autoReturn;
        }
    }
}
