/*
 * Holds two label colour indexes and two text style names for the LCD settings. The colours go
 * through AppTheme.parseColor and the names through AppTheme.getTextStyle. An absent colour stays
 * at index 0.
 */
package com.zenbefen.android.themes.styles.settings;

/**
 * The LCD widget settings.
 */
public class LCDSettingsStyle {

    private int label1Color;
    private int label2Color;
    private String labelsTextStyle;
    private String fontLabelTextStyle;

    public int getLabel1Color() {
        return label1Color;
    }

    public int getLabel2Color() {
        return label2Color;
    }

    public String getLabelsTextStyle() {
        return labelsTextStyle;
    }

    public String getFontLabelTextStyle() {
        return fontLabelTextStyle;
    }
}
