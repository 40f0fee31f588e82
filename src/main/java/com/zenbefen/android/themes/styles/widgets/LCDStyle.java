package com.zenbefen.android.themes.styles.widgets;

/**
 * The LCD widget. The logo image is a drawable resource name.
 */
public class LCDStyle {

    private int lightColor;
    private int darkColor;
    private String logoImage;

    public int getLightColor() {
        return lightColor;
    }

    public int getDarkColor() {
        return darkColor;
    }

    public String getLogoImage() {
        return logoImage;
    }
}
