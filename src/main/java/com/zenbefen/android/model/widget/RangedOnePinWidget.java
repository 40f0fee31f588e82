package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * A one-pin widget whose values are mapped on a min..max range.
 */
public abstract class RangedOnePinWidget extends OnePinWidget {

    protected RangedOnePinWidget(WidgetType type) {
        super(type);
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }
}
