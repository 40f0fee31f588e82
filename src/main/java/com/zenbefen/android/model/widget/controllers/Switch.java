/*
 * Holds the settings of a one-pin toggle: the low and high values it switches between, and three
 * colors for the handle and for the off and on backgrounds. copy extends the parent copy with
 * these five values when the source is a Switch. The colors are kept as plain ints and are left at
 * 0 until they are set.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Switch widget: toggles its pin between low and high.
 */
public class Switch extends OnePinWidget {

    /**
     * Starts at 0 for low and 1 for high, so a new switch writes 0 when off and 1 when on until
     * these are changed.
     */
    private float low = 0;

    private float high = 1;

    /**
     * The three color fields default to 0 because Java initializes int fields to zero.
     */
    private int handleColor;

    private int offBackgroundColor;

    private int onBackgroundColor;

    public Switch() {
        super(WidgetType.SWITCH);
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public int getHandleColor() {
        return handleColor;
    }

    public void setHandleColor(int handleColor) {
        this.handleColor = handleColor;
    }

    public int getOffBackgroundColor() {
        return offBackgroundColor;
    }

    public void setOffBackgroundColor(int offBackgroundColor) {
        this.offBackgroundColor = offBackgroundColor;
    }

    public int getOnBackgroundColor() {
        return onBackgroundColor;
    }

    public void setOnBackgroundColor(int onBackgroundColor) {
        this.onBackgroundColor = onBackgroundColor;
    }

    @Override
    public void copy(Widget widget) {
        // The parent copy runs first, and this class's five fields are taken only from another
        // Switch.
        super.copy(widget);
        if (widget instanceof Switch) {
            Switch other = (Switch) widget;
            low = other.low;
            high = other.high;
            handleColor = other.handleColor;
            offBackgroundColor = other.offBackgroundColor;
            onBackgroundColor = other.onBackgroundColor;
        }
    }
}
