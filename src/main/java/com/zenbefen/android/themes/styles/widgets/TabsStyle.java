/*
 * Holds tab-bar style values in public fields. Its two palette methods take their colors from the
 * given AppTheme rather than from those fields.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.AppTheme;

import app.ui.palette.ColorPalette;

public class TabsStyle {

    public String shadow;

    public int indicatorColor;
    public int settingsColor;
    public int selectedColor;
    public int separatorColor;

    /**
     * Both alphas default to 1, meaning opaque, when nothing sets them.
     */
    public float selectedAlpha = 1f;
    public float separatorAlpha = 1f;

    public String tabItemTextStyle;

    public ColorPalette getBackgroundPalette(AppTheme appTheme) {
        ColorPalette palette = new ColorPalette(appTheme, false);
        palette.addColor(appTheme.getProjectActiveBackgroundColor());
        return palette;
    }

    /**
     * Builds a palette with a single color: the theme's light color when the theme is light, and
     * its dark color otherwise.
     */
    public ColorPalette getTextPallete(AppTheme appTheme) {
        ColorPalette palette = new ColorPalette(appTheme, false);
        if (appTheme.isLight()) {
            palette.addColor(appTheme.getLightColor());
        } else {
            palette.addColor(appTheme.getDarkColor());
        }
        return palette;
    }

}
