/*
 * Holds the style of a tile-grid widget: button, grid, offline and action colors, tile text style
 * names, corner radius, tile offset and a padding flag. getDarkColor and getLightColor merge a
 * color with its alpha through AppTheme.parseColor on first use and cache the result.
 * getContentPalette and getPalette build the same palette: the palette array first, then the dark
 * color, then the light color. Each call creates a new ColorPalette, but the cached colors are
 * shared between calls.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.WidgetStyle;

import app.ui.palette.ColorPalette;

public class WelteRaStyle extends WidgetStyle {

    private String shadow;

    private int buttonColor;
    private int addDeviceButtonColor;

    private float gridElementAlpha = 1.0f;
    private int gridElementColor;

    private float offlineAlpha = 1.0f;
    private int offlineColor;

    private String tileTitleTextStyle;
    private String tileValueTextStyle;
    private String tileSuffixTextStyle;
    private String tileSortTextStyle;
    private String templateTitleTextStyle;

    private String tileButtonState;
    private int actionLayoutColor;

    private int[] palette;

    private float darkAlpha = 1.0f;
    private int darkColor;
    private float lightAlpha = 1.0f;
    private int lightColor;

    /**
     * A value of 0 here means "not computed yet". The cache keeps the result from the first
     * AppTheme passed, so later calls with another theme get the same value. A parsed result of
     * exactly 0 is computed again on every call.
     */
    private int lightColorValue = 0;
    private int darkColorValue = 0;

    /**
     * With no input these default to padding on, no corner rounding and a tile offset of 1.
     */
    private boolean dashboardPadding = true;

    private int tileCornersRadius = 0;
    private int tilesOffset = 1;

    public int getActionLayoutColor() {
        return actionLayoutColor;
    }

    public int getAddDeviceButtonColor() {
        return addDeviceButtonColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    /**
     * Appending dark and then light puts those two colors after every entry of the palette array,
     * in that order.
     */
    public ColorPalette getContentPalette(AppTheme appTheme) {
        ColorPalette palette = new ColorPalette(appTheme, this.palette);
        palette.addColor(getDarkColor(appTheme));
        palette.addColor(getLightColor(appTheme));
        return palette;
    }

    /**
     * The first call parses darkColor with darkAlpha through the theme. Later calls return the
     * cached value without touching the theme.
     */
    public int getDarkColor(AppTheme appTheme) {
        if (darkColorValue == 0) {
            darkColorValue = appTheme.parseColor(darkColor, darkAlpha);
        }
        return darkColorValue;
    }

    public float getGridElementAlpha() {
        return gridElementAlpha;
    }

    public int getGridElementColor() {
        return gridElementColor;
    }

    public int getLightColor(AppTheme appTheme) {
        if (lightColorValue == 0) {
            lightColorValue = appTheme.parseColor(lightColor, lightAlpha);
        }
        return lightColorValue;
    }

    public float getOfflineAlpha() {
        return offlineAlpha;
    }

    public int getOfflineColor() {
        return offlineColor;
    }

    /**
     * Builds exactly what getContentPalette builds, using the same cached dark and light values.
     */
    public ColorPalette getPalette(AppTheme appTheme) {
        ColorPalette palette = new ColorPalette(appTheme, this.palette);
        palette.addColor(getDarkColor(appTheme));
        palette.addColor(getLightColor(appTheme));
        return palette;
    }

    public String getShadow() {
        return shadow;
    }

    public String getTemplateTitleTextStyle() {
        return templateTitleTextStyle;
    }

    public String getTileButtonState() {
        return tileButtonState;
    }

    public int getTileCornersRadius() {
        return tileCornersRadius;
    }

    public String getTileSortTextStyle() {
        return tileSortTextStyle;
    }

    public String getTileSuffixTextStyle() {
        return tileSuffixTextStyle;
    }

    public String getTileTitleTextStyle() {
        return tileTitleTextStyle;
    }

    public String getTileValueTextStyle() {
        return tileValueTextStyle;
    }

    public int getTilesOffset() {
        return tilesOffset;
    }

    public boolean isDashboardPadding() {
        return dashboardPadding;
    }
}
