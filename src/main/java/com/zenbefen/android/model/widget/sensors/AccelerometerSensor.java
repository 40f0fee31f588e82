package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Streams the phone accelerometer (x, y, z) to a virtual pin every frequency ms.
 */
public class AccelerometerSensor extends OnePinWidget implements WriteFrequencyWidget {

    public AccelerometerSensor() {
        super(WidgetType.ACCELEROMETER);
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
