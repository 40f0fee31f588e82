/*
 * Adds a suffix, a step size and a loop flag to a ranged one-pin widget; copy transfers these
 * three after super.copy has handled the inherited state.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Number input: typed or stepped value within min..max, written to a virtual pin.
 */
public class NumberInput extends RangedOnePinWidget {

    private String suffix;

    /**
     * Defaults to 1 and is a float, so fractional steps such as 0.5 are possible.
     */
    private float step = 1;

    private boolean loopOn;

    public NumberInput() {
        super(WidgetType.NUMBER_INPUT);
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public boolean isLoopOn() {
        return loopOn;
    }

    public void setLoopOn(boolean loopOn) {
        this.loopOn = loopOn;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof NumberInput) {
            NumberInput other = (NumberInput) widget;
            suffix = other.suffix;
            step = other.step;
            loopOn = other.loopOn;
        }
    }
}
