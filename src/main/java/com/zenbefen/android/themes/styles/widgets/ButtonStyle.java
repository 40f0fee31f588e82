package com.zenbefen.android.themes.styles.widgets;

/**
 * The button widget: its label style and the label colour while on.
 */
public class ButtonStyle {

    private String textStyle;
    private int textSelectedColor;

    public String getTextStyle() {
        return textStyle;
    }

    public int getTextSelectedColor() {
        return textSelectedColor;
    }
}
