/*
 * Holds the frame, shadow, highlight and name label values that every dashboard widget shares,
 * plus a nested style for each widget kind. The int colours are theme colour indexes. Each float
 * alpha can be passed with its colour index to AppTheme.parseColor(index, alpha). Gson fills
 * everything from the theme's widget object.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.widgets.ButtonStyle;
import com.zenbefen.android.themes.styles.widgets.LCDStyle;
import com.zenbefen.android.themes.styles.widgets.LedStyle;
import com.zenbefen.android.themes.styles.widgets.TabsStyle;
import com.zenbefen.android.themes.styles.widgets.ValueDisplayStyle;
import com.zenbefen.android.themes.styles.widgets.VideoStyle;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;

/**
 * What all widgets on a dashboard share (frame, shadow, name label), and the styles of single
 * widget kinds.
 */
public class WidgetBaseStyle {

    /**
     * Any colour index the theme omits stays 0, which is the theme's first colour rather than
     * transparent.
     */
    private int backgroundColor;
    private int borderStrokeColor;
    private float borderStrokeWidth;
    private float cornerRadius;
    private int shadowColor;
    /**
     * The alphas default to 1, meaning the colour keeps its own alpha. An alpha of 0.5 on an
     * opaque colour gives Math.round(255 * 0.5) = 128 in AppTheme.parseColor.
     */
    private float shadowAlpha = 1.0f;
    private int highlightColor;
    private float highlightAlpha = 1.0f;
    private String nameLabelTextStyle;

    /**
     * Each per-kind style is null when the theme has no object of that name.
     */
    public ButtonStyle button;
    public ValueDisplayStyle valueDisplay;
    public LCDStyle lcd;
    public LedStyle led;
    public VideoStyle video;
    public TabsStyle tabs;
    public WelteRaStyle welteRa;
    /**
     * twitter and mail share the plain WidgetStyle, which carries only a default colour index.
     */
    public WidgetStyle twitter;
    public WidgetStyle mail;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderStrokeColor() {
        return borderStrokeColor;
    }

    public float getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public float getHighlightAlpha() {
        return highlightAlpha;
    }

    public String getNameLabelTextStyle() {
        return nameLabelTextStyle;
    }
}
