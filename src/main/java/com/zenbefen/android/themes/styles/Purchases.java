/*
 * Holds the text style names for the energy balance and the pack chooser, plus the nested Battery
 * style used for each pack.
 */
package com.zenbefen.android.themes.styles;

/**
 * The energy purchases screen.
 */
public class Purchases {

    public String energyBalanceTextStyle;
    public String choosePackTitleTextStyle;
    public Battery battery;
}
