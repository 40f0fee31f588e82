/*
 * Holds the video widget's background color and the text style names for its URL, error and empty
 * texts, each exposed through a plain getter.
 */
package com.zenbefen.android.themes.styles.widgets;

/**
 * The video widget.
 */
public class VideoStyle {

    private int backgroundColor;
    private String urlTextStyle;
    private String errorTextStyle;
    private String emptyTextStyle;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getUrlTextStyle() {
        return urlTextStyle;
    }

    public String getErrorTextStyle() {
        return errorTextStyle;
    }

    public String getEmptyTextStyle() {
        return emptyTextStyle;
    }
}
