/*
 * Holds the text style names for a device entry's name, its description and the create action.
 * Each name resolves through AppTheme.getTextStyle and is null when the theme omits it.
 */
package com.zenbefen.android.themes.styles;

/**
 * The devices list.
 */
public class DevicesStyle {

    private String nameTextStyle;
    private String descriptionTextStyle;
    private String createTextStyle;

    public String getNameTextStyle() {
        return nameTextStyle;
    }

    public String getDescriptionTextStyle() {
        return descriptionTextStyle;
    }

    public String getCreateTextStyle() {
        return createTextStyle;
    }
}
