/*
 * Adds three text style names, for the title, subtitle and message, to the screen style of the
 * project share and clone screens, each read through its own getter.
 */
package com.zenbefen.android.themes.styles.settings;

import com.zenbefen.android.themes.styles.ScreenStyle;

/**
 * The project share and clone screens.
 */
public class ShareScreenStyle extends ScreenStyle {

    private String titleTextStyle;
    private String subtitleTextStyle;
    private String messageTextStyle;

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public String getSubtitleTextStyle() {
        return subtitleTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }
}
