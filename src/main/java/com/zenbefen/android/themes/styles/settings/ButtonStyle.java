/*
 * Groups the per-kind button style blocks that Gson fills from keys named by the string constants,
 * together with button values shared by all kinds: corner radius, corner radius in percent,
 * selected alpha and stroke width. Each block is a ButtonStyleDetails whose int values start at
 * NONE and whose alphas start at 1.0. A value missing from the input therefore reads as unset, or
 * fully opaque for an alpha. The selectable block uses a subclass that adds selected and normal
 * text styles and an unselected background.
 */
package com.zenbefen.android.themes.styles.settings;

import com.google.gson.annotations.SerializedName;

/**
 * Each details field is tagged through @SerializedName with the matching name constant below. Changing a
 * constant changes the name the field is tagged with.
 */
public class ButtonStyle {

    /**
     * Marks an int value as not given. Every int field of the details classes starts at this
     * value.
     */
    public static final int NONE = -1;

    public static final String PRIMARY = "PrimaryButton";
    public static final String NORMAL1 = "NormalButton";
    public static final String NORMAL2 = "NormalButton2";
    public static final String CRITICAL = "CriticalButton";
    public static final String SELECTABLE = "SelectableButton";
    public static final String SECONDARY1 = "SecondaryButton1";
    public static final String SECONDARY2 = "SecondaryButton2";
    public static final String SECONDARY3 = "SecondaryButton3";

    /**
     * No field of this class is tagged with the constants from here down. They are names for other
     * code to use.
     */
    public static final String EVENTOR = "Eventor.Element";
    public static final String ENERGY_BUY = "Purchases.BuyButton";
    public static final String ENERGY_OK = "EnergyTutorial.OkButton";
    /**
     * Twitter button
     */
    public static final String TWITTER = "Twitter.Button";

    public static final String LOGIN_RESET = "Login.ResetOkButton";

    public static final String LOGIN_ACTION = "Login.ActionButton";

    @SerializedName(PRIMARY)
    public ButtonStyleDetails primaryButton;

    @SerializedName(NORMAL1)
    public ButtonStyleDetails normalButton;

    @SerializedName(NORMAL2)
    public ButtonStyleDetails normalButton2;

    @SerializedName(CRITICAL)
    public ButtonStyleDetails criticalButton;

    /**
     * The declared subclass type makes Gson read the extra selectable fields for this key only.
     */
    @SerializedName(SELECTABLE)
    public SelectableButtonStyleDetails selectableButton;

    @SerializedName(SECONDARY1)
    public ButtonStyleDetails secondaryButton1;

    @SerializedName(SECONDARY2)
    public ButtonStyleDetails secondaryButton2;

    @SerializedName(SECONDARY3)
    public ButtonStyleDetails secondaryButton3;

    private int cornerRadius;
    private float selectedAlpha;

    /**
     * Starts at -1 while cornerRadius starts at 0, so only the percent form has a distinct value
     * for "not given" when the key is absent.
     */
    private int cornerRadiusInPercent = -1;

    private int strokeWidth;

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }

    public float getSelectedAlpha() {
        return selectedAlpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * One button kind's look: a label text style, stroke width, color and alpha, background color
     * and alpha, and corner radius in pixels or percent.
     */
    public static class ButtonStyleDetails {
        private String labelTextStyle;

        /**
         * Defaults to NONE here, whereas the outer strokeWidth defaults to 0.
         */
        private int strokeWidth = NONE;
        private int strokeColor = NONE;
        private float strokeAlpha = 1.0f;
        private int backgroundColor = NONE;
        private float backgroundAlpha = 1.0f;
        private int cornerRadius = NONE;
        private int cornerRadiusInPercent = NONE;

        public float getBackgroundAlpha() {
            return backgroundAlpha;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        public int getCornerRadiusInPercent() {
            return cornerRadiusInPercent;
        }

        public String getLabelTextStyle() {
            return labelTextStyle;
        }

        public float getStrokeAlpha() {
            return strokeAlpha;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }
    }

    /**
     * Inherits every base field and default. It adds separate text styles for the selected and
     * normal states and a background for the unselected state.
     */
    public static class SelectableButtonStyleDetails extends ButtonStyleDetails {

        private String selectedTextStyle;
        private String normalTextStyle;

        /**
         * Follows the base scheme: NONE means no unselected color, and 1.0 means opaque.
         */
        private int unselectedBackgroundColor = NONE;
        private float unselectedBackgroundAlpha = 1.0f;

        public String getNormalTextStyle() {
            return normalTextStyle;
        }

        public String getSelectedTextStyle() {
            return selectedTextStyle;
        }

        public float getUnselectedBackgroundAlpha() {
            return unselectedBackgroundAlpha;
        }

        public int getUnselectedBackgroundColor() {
            return unselectedBackgroundColor;
        }

    }

}
