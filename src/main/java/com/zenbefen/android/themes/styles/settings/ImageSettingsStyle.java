/*
 * Holds the image list's colour indexes, their alpha and the index text style name for the image
 * widget settings.
 */
package com.zenbefen.android.themes.styles.settings;

/**
 * The image list of the image widget settings.
 */
public class ImageSettingsStyle {

    private int imageBgColor;
    /**
     * Defaults to opaque. Combine it with imageBgColor through AppTheme.parseColor(index, alpha).
     */
    private float imageBgAlpha = 1.0f;
    private int indexBgColor;
    private String indexTextStyle;

    public int getImageBgColor() {
        return imageBgColor;
    }

    public float getImageBgAlpha() {
        return imageBgAlpha;
    }

    public int getIndexBgColor() {
        return indexBgColor;
    }

    public String getIndexTextStyle() {
        return indexTextStyle;
    }
}
