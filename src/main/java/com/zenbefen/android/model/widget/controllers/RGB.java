/*
 * Holds the settings of a three-pin color controller, one pin each for red, green and blue,
 * alongside a write frequency and a send-on-release flag. copy first lets MultiPinWidget take over
 * the shared widget state and then adds the release flag, but only when the source is also an RGB.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * zeRGBa widget: three pins (red, green, blue), or one virtual pin with all three values when
 * merged.
 */
public class RGB extends MultiPinWidget implements WriteFrequencyWidget {

    private boolean sendOnReleaseOn;

    public RGB() {
        // The 3 passed up sets how many pins MultiPinWidget holds for this widget.
        super(WidgetType.RGB, 3);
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

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    @Override
    public void copy(Widget widget) {
        // The parent copy runs first, so if the source is some other widget type only the shared
        // state is taken over.
        super.copy(widget);
        if (widget instanceof RGB) {
            RGB other = (RGB) widget;
            sendOnReleaseOn = other.sendOnReleaseOn;
        }
    }
}
