package com.zenbefen.android.themes.styles;

/**
 * The part of the theme for one kind of widget. The colour is the widget's default colour.
 */
public class WidgetStyle {

    private int color;

    public int getColor() {
        return color;
    }
}
