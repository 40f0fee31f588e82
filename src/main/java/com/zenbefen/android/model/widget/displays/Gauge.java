/*
 * Holds the settings of a ranged one-pin display: a refresh frequency from FrequencyWidget and a
 * value-format string. copy extends the parent copy with the format when the source is also a
 * Gauge.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Gauge display of a pin value within min..max.
 */
public class Gauge extends RangedOnePinWidget implements FrequencyWidget {

    /**
     * Null until set.
     */
    private String valueFormatting;

    public Gauge() {
        super(WidgetType.GAUGE);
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

    public String getValueFormatting() {
        return valueFormatting;
    }

    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    @Override
    public void copy(Widget widget) {
        // Only the format is added to what the parent copy takes.
        super.copy(widget);
        if (widget instanceof Gauge) {
            Gauge other = (Gauge) widget;
            valueFormatting = other.valueFormatting;
        }
    }
}
