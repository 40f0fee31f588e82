package com.zenbefen.android.themes.styles.settings;

/**
 * The zeRGBa settings: one colour for each of the three value ranges.
 */
public class RGBSettingsStyle {

    private int rangeValues1Color;
    private int rangeValues2Color;
    private int rangeValues3Color;

    public int getRangeValues1Color() {
        return rangeValues1Color;
    }

    public int getRangeValues2Color() {
        return rangeValues2Color;
    }

    public int getRangeValues3Color() {
        return rangeValues3Color;
    }
}
