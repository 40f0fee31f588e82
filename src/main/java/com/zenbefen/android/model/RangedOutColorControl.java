/*
 * Colour control fixed to PinMode.OUT by its constructor, with a range-mapping switch and min and
 * max bounds. All stay false or 0 until set, and the setters store values as given.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.gson.annotations.SerializedName;

public class RangedOutColorControl extends ColorControl {
    /**
     * Gson maps this flag to the JSON key pwmMode.
     */
    @SerializedName("pwmMode") boolean isRangeMappingOn;
    int min;
    int max;

    public RangedOutColorControl(WidgetType type) {
        super(type, PinMode.OUT);
    }

    public boolean isRangeMappingOn() {
        return isRangeMappingOn;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public void setRangeMappingOn(boolean rangeMappingOn) {
        isRangeMappingOn = rangeMappingOn;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
