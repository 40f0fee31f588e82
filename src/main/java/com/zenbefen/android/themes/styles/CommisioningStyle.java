/*
 * Holds the names of the text styles for the commissioning screen. Each getter returns a name to
 * look up with AppTheme.getTextStyle, or null when the theme JSON leaves that key out.
 */
package com.zenbefen.android.themes.styles;

/**
 * The board commissioning screen.
 */
public class CommisioningStyle {

    private String titleTextStyle;
    private String subtitleTextStyle;
    private String messageTextStyle;
    /**
     * There are two cancel styles, one for the default state and one for the waiting state.
     */
    private String cancelDefaultTextStyle;
    private String cancelWaitTextStyle;

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public String getSubtitleTextStyle() {
        return subtitleTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public String getCancelDefaultTextStyle() {
        return cancelDefaultTextStyle;
    }

    public String getCancelWaitTextStyle() {
        return cancelWaitTextStyle;
    }
}
