package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * Input (polling) control with a color. The color is 0 until it is set.
 */
public class InColorControl extends InControl {
    int color;

    public InColorControl(WidgetType type) {
        super(type);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
