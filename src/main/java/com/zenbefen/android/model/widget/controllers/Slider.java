/*
 * Holds the settings of a one-pin ranged controller: a write frequency, whether to write only on
 * release, whether to show the value and how many fraction digits to show. Range and pin come from
 * RangedOnePinWidget. copy runs the parent copy first and then adds this class's display and send
 * flags when the source is a Slider.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Slider widget: writes a value in min..max while moved, or on release only.
 */
public class Slider extends RangedOnePinWidget implements WriteFrequencyWidget {

    private boolean sendOnReleaseOn;

    /**
     * Starts true, so a new slider shows its value until the flag is turned off.
     */
    private boolean showValueOn = true;

    /**
     * Starts at 0, so a new slider shows whole numbers until this is raised.
     */
    private int maximumFractionDigits;

    public Slider() {
        super(WidgetType.SLIDER);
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

    public boolean isShowValueOn() {
        return showValueOn;
    }

    public void setShowValueOn(boolean showValueOn) {
        this.showValueOn = showValueOn;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    @Override
    public void copy(Widget widget) {
        // The frequency field is not among the values taken here; only the release, show-value and
        // fraction-digit settings follow the parent copy.
        super.copy(widget);
        if (widget instanceof Slider) {
            Slider other = (Slider) widget;
            sendOnReleaseOn = other.sendOnReleaseOn;
            showValueOn = other.showValueOn;
            maximumFractionDigits = other.maximumFractionDigits;
        }
    }
}
