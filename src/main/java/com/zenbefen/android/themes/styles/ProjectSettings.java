/*
 * Extends ScreenStyle with text style names, a colour palette and a nested style for the token
 * sent alert. The names resolve through AppTheme.getTextStyle.
 */
package com.zenbefen.android.themes.styles;

/**
 * The project settings screens. The palette holds indexes of the theme's colours.
 */
public class ProjectSettings extends ScreenStyle {

    private String tokenTextStyle;
    private String guideTextStyle;
    private String energyRecycleTextStyle;
    /**
     * Holds indexes into the theme's colours, not ARGB values. Pass each one to
     * AppTheme.parseColor, which gives transparent for an index outside the colour list.
     */
    private int[] palette;
    private TokenSentAlertStyle tokenSentAlertStyle;

    public String getTokenTextStyle() {
        return tokenTextStyle;
    }

    public String getGuideTextStyle() {
        return guideTextStyle;
    }

    public String getEnergyRecycleTextStyle() {
        return energyRecycleTextStyle;
    }

    public int[] getPalette() {
        return palette;
    }

    public TokenSentAlertStyle getTokenSentAlertStyle() {
        return tokenSentAlertStyle;
    }

    /**
     * Filled from the nested tokenSentAlertStyle object. It is null when that object is absent.
     */
    public static class TokenSentAlertStyle {

        private String messageTextStyle;
        private String infoTextStyle;

        public String getMessageTextStyle() {
            return messageTextStyle;
        }

        public String getInfoTextStyle() {
            return infoTextStyle;
        }
    }
}
