package com.zenbefen.android.themes.styles.settings;

/**
 * The share tutorial pages: an image above a text.
 */
public class TutorialScreenStyle {

    private int imageBackgroundColor;
    private int textBackgroundColor;

    public int getImageBackgroundColor() {
        return imageBackgroundColor;
    }

    public int getTextBackgroundColor() {
        return textBackgroundColor;
    }
}
