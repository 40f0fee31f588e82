/*
 * Settings of the barometer sensor widget: one pin plus a write frequency kept for
 * WriteFrequencyWidget.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Streams the phone air pressure to a virtual pin.
 */
public class BarometerSensor extends OnePinWidget implements WriteFrequencyWidget {

    public BarometerSensor() {
        super(WidgetType.BAROMETER);
    }

    /**
     * Only the two interface methods below read or write it; it is 0 until set.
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
}
