/*
 * Ranged one-pin display with only a refresh frequency of its own, and it has no copy override, so
 * copying uses the parent's copy.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;

/**
 * LED display: brightness follows the pin value within min..max.
 */
public class Led extends RangedOnePinWidget implements FrequencyWidget {

    public Led() {
        super(WidgetType.LED);
    }

    /**
     * Starts at 0, which per FrequencyWidget means the widget waits for pushes.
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
