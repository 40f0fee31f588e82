package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Streams the phone gravity sensor (x, y, z) to a virtual pin.
 */
public class GravitySensor extends OnePinWidget implements WriteFrequencyWidget {

    public GravitySensor() {
        super(WidgetType.GRAVITY);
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
}
