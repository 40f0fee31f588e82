package com.zenbefen.android.themes.styles;

/**
 * The toolbar at the top of a screen.
 */
public class HeaderStyle {

    private int backgroundColor;
    private int iconColor;
    private String textStyle;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getTextStyle() {
        return textStyle;
    }
}
