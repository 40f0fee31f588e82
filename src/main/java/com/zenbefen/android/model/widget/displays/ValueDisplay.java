package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;

/**
 * Shows the value of a pin, read every frequency ms or pushed by the hardware.
 */
public class ValueDisplay extends RangedOnePinWidget implements FrequencyWidget {

    public ValueDisplay() {
        super(WidgetType.DIGIT4_DISPLAY);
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
