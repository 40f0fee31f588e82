package com.zenbefen.android.themes.styles;

/**
 * The energy tutorial and reward screens.
 */
public class EnergyTutorial {

    public int imageBackgroundColor;
    public int textBackgroundColor;
    public String titleTextStyle;
    public String descriptionTextStyle;
}
