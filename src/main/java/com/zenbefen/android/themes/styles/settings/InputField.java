package com.zenbefen.android.themes.styles.settings;

/**
 * An input field. A background colour of -1 means no fill, and a corner radius in percent of -1
 * means the radius in dp is used.
 */
public class InputField {

    private String textStyle;
    private String helpTextStyle;
    private float hintAlpha = 1.0f;
    private int strokeWidth;
    private int strokeColor;
    private float strokeAlpha = 1.0f;
    private float strokeUnselectedAlpha = 1.0f;
    private int backgroundColor = -1;
    private float backgroundAlpha = 1.0f;
    private int cornerRadius;
    private int cornerRadiusInPercent = -1;
    private int[] pinColors;

    public String getTextStyle() {
        return textStyle;
    }

    public String getHelpTextStyle() {
        return helpTextStyle;
    }

    public float getHintAlpha() {
        return hintAlpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public float getStrokeUnselectedAlpha() {
        return strokeUnselectedAlpha;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerRadiusInPercent() {
        return cornerRadiusInPercent;
    }

    /**
     * Colours told apart pins, such as the two axes of a joystick.
     */
    public int[] getPinColors() {
        return pinColors;
    }
}
