/*
 * Widget control that also stores a colour as an int, defaulting to 0. Its constructors pass the
 * type, pin mode and optional size straight to Control.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.WidgetType;

public class ColorControl extends Control {
    int color;

    public ColorControl(WidgetType type, PinMode pinMode) {
        super(type, pinMode);
    }

    public ColorControl(WidgetType type, PinMode pinMode, int width, int height) {
        super(type, pinMode, width, height);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
