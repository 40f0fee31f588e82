/*
 * Models a one-pin button with push or switch mode, separate on and off captions, and the low and
 * high values it stands for. isButtonHigh reads the current value against high to tell whether the
 * button is on.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Button widget: writes high on press and low on release (push mode) or toggles (switch mode).
 */
public class Button extends OnePinWidget {

    private boolean pushMode;

    private String onLabel;

    private String offLabel;

    /**
     * low and high default to 0 and 1, the values for off and on.
     */
    private float low = 0;

    private float high = 1;

    public Button() {
        super(WidgetType.BUTTON);
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public String getOnLabel() {
        return onLabel;
    }

    public void setOnLabel(String onLabel) {
        this.onLabel = onLabel;
    }

    public String getOffLabel() {
        return offLabel;
    }

    public void setOffLabel(String offLabel) {
        this.offLabel = offLabel;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    @Override
    public void copy(Widget widget) {
        // The base copy takes pin, range and value first; the button-only settings follow when the
        // source is also a Button.
        super.copy(widget);
        if (widget instanceof Button) {
            Button other = (Button) widget;
            pushMode = other.pushMode;
            onLabel = other.onLabel;
            offLabel = other.offLabel;
            low = other.low;
            high = other.high;
        }
    }

    /**
     * True if the button value equals its high value (the button is on).
     */
    public static boolean isButtonHigh(Button button) {
        String value = button.getValue();
        if (value == null) {
            return false;
        }
        try {
            // Compares numerically, so "1", "1.0" and "1e0" all match a high of 1; text that is
            // not a number, such as "on", gives false.
            return Float.compare(Float.parseFloat(value), button.high) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
