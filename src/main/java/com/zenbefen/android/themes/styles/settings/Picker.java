/*
 * Holds the background colour index and text style names for pickers and dialogs. The names
 * resolve through AppTheme.getTextStyle and are null when the theme omits them.
 */
package com.zenbefen.android.themes.styles.settings;

/**
 * Pickers and dialogs, such as the pin picker.
 */
public class Picker {

    /**
     * An absent colour index stays 0, the theme's first colour. AppTheme.parseColor gives
     * transparent only for indexes outside the colour list.
     */
    private int backgroundColor;
    private String headerTextStyle;
    private String pinTypeTextStyle;
    private String pinNumberTextStyle;
    private String pwmTextStyle;
    private String busyTextStyle;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getHeaderTextStyle() {
        return headerTextStyle;
    }

    public String getPinTypeTextStyle() {
        return pinTypeTextStyle;
    }

    public String getPinNumberTextStyle() {
        return pinNumberTextStyle;
    }

    public String getPwmTextStyle() {
        return pwmTextStyle;
    }

    public String getBusyTextStyle() {
        return busyTextStyle;
    }
}
