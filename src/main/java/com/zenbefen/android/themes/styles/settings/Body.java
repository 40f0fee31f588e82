/*
 * Holds the body-area theme values (background and illustration colors, separator color and alpha,
 * label and prompt text style names, two gradients and a palette) and exposes them read-only
 * through getters. The no-argument constructor leaves every field at its Java default. The copy
 * constructor derives a new Body from an existing one, swapping in a different palette.
 */
package com.zenbefen.android.themes.styles.settings;

import org.apache.commons.lang3.ArrayUtils;

public class Body {

    private int backgroundColor;
    private int illustrationsBackgroundColor;
    private int separatorColor;
    private float separatorAlpha;

    private String labelTextStyle;
    private String promptTextStyle;

    /**
     * The getters return these arrays themselves, so a caller that edits a returned array edits
     * this Body's data.
     */
    private int[] warmGradient;
    private int[] coldGradient;
    private int[] customizedPalette;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int[] getColdGradient() {
        return coldGradient;
    }

    public int[] getCustomizedPalette() {
        return customizedPalette;
    }

    public int getIllustrationsBackgroundColor() {
        return illustrationsBackgroundColor;
    }

    public String getLabelTextStyle() {
        return labelTextStyle;
    }

    public String getPromptTextStyle() {
        return promptTextStyle;
    }

    public float getSeparatorAlpha() {
        return separatorAlpha;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public int[] getWarmGradient() {
        return warmGradient;
    }

    public Body() {
    }

    /**
     * Scalar fields and style names are copied from copy, the palette is replaced by the argument,
     * and both gradients are copied.
     */
    public Body(Body copy, int[] customizedPalette) {
        this.backgroundColor = copy.backgroundColor;
        this.illustrationsBackgroundColor = copy.illustrationsBackgroundColor;
        this.separatorColor = copy.separatorColor;
        this.separatorAlpha = copy.separatorAlpha;

        this.labelTextStyle = copy.labelTextStyle;
        this.promptTextStyle = copy.promptTextStyle;

        // The palette is kept by reference, so later edits to the caller's array show up here.
        this.customizedPalette = customizedPalette;
        // Cloning keeps the new Body's gradients from sharing arrays with the source;
        // ArrayUtils.clone returns null for a null array, so a source without gradients yields
        // null here instead of failing.
        this.warmGradient = ArrayUtils.clone(copy.warmGradient);
        this.coldGradient = ArrayUtils.clone(copy.coldGradient);
    }
}
