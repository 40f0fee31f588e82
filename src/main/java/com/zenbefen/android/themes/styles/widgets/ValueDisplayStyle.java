/*
 * Holds the text style name that value display widgets use for values.
 */
package com.zenbefen.android.themes.styles.widgets;

/**
 * The value display widgets.
 */
public class ValueDisplayStyle {

    private String valueTextStyle;

    public String getValueTextStyle() {
        return valueTextStyle;
    }
}
