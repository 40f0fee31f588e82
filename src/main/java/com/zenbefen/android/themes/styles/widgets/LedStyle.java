/*
 * Holds the LED widget's stroke color, exposed through one getter.
 */
package com.zenbefen.android.themes.styles.widgets;

/**
 * The LED widget.
 */
public class LedStyle {

    private int strokeColor;

    public int getStrokeColor() {
        return strokeColor;
    }
}
