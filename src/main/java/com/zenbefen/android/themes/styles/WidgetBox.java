/*
 * Holds the widget store's colour indexes, alphas and text style names. Each colour is paired with
 * its alpha through AppTheme.parseColor(index, alpha), and each name is looked up with
 * AppTheme.getTextStyle. Absent colours fall back to index 0, absent alphas to 1, and absent names
 * to null.
 */
package com.zenbefen.android.themes.styles;

/**
 * The widget store, where widgets are bought with energy.
 */
public class WidgetBox {

    private int backgroundColor;
    private int separatorColor;
    /**
     * separatorAlpha and infoAlpha default to 1, so an omitted alpha leaves the colour as the
     * theme defines it.
     */
    private float separatorAlpha = 1.0f;
    private int infoColor;
    private float infoAlpha = 1.0f;
    /**
     * Three energy icon colour indexes, one each for the normal, mid and low levels named in the
     * fields.
     */
    private int widgetEnergyIconColor;
    private int widgetMidEnergyIconColor;
    private int widgetLowEnergyIconColor;
    /**
     * These are text style names, not styles. Each one resolves through AppTheme.getTextStyle.
     */
    private String widgetGroupTextStyle;
    private String widgetNameTextStyle;
    private String widgetInstalledTextStyle;
    private String widgetEnergyCostTextStyle;
    private String energyStatusTextStyle;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public float getSeparatorAlpha() {
        return separatorAlpha;
    }

    public int getInfoColor() {
        return infoColor;
    }

    public float getInfoAlpha() {
        return infoAlpha;
    }

    public int getWidgetEnergyIconColor() {
        return widgetEnergyIconColor;
    }

    public int getWidgetMidEnergyIconColor() {
        return widgetMidEnergyIconColor;
    }

    public int getWidgetLowEnergyIconColor() {
        return widgetLowEnergyIconColor;
    }

    public String getWidgetGroupTextStyle() {
        return widgetGroupTextStyle;
    }

    public String getWidgetNameTextStyle() {
        return widgetNameTextStyle;
    }

    public String getWidgetInstalledTextStyle() {
        return widgetInstalledTextStyle;
    }

    public String getWidgetEnergyCostTextStyle() {
        return widgetEnergyCostTextStyle;
    }

    public String getEnergyStatusTextStyle() {
        return energyStatusTextStyle;
    }
}
