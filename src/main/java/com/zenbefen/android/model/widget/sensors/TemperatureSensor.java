/*
 * Settings of the temperature sensor widget: one pin, a write frequency for WriteFrequencyWidget,
 * and the unit of the streamed value.
 */
package com.zenbefen.android.model.widget.sensors;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Streams the phone temperature sensor to a virtual pin, in Celsius or Fahrenheit.
 */
public class TemperatureSensor extends OnePinWidget implements WriteFrequencyWidget {

    /**
     * Starts true, so a new widget uses Celsius.
     */
    private boolean isCelsius = true;

    public TemperatureSensor() {
        super(WidgetType.TEMPERATURE);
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

    public boolean isCelsius() {
        return isCelsius;
    }

    public void setCelsius(boolean isCelsius) {
        this.isCelsius = isCelsius;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // For a widget of another class only the base copy runs; this override itself adds only
        // the unit.
        if (widget instanceof TemperatureSensor) {
            TemperatureSensor other = (TemperatureSensor) widget;
            isCelsius = other.isCelsius;
        }
    }
}
