package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.AppTheme;

/**
 * A named text style of a theme. The font is a role of the theme (such as "primary") or a font
 * name; color is an index into the theme's colours.
 */
public class TextStyle {

    private String font;
    private int size;
    private int color;
    private float alpha = 1.0f;
    private boolean uppercase;

    public TextStyle() {
    }

    /**
     * A copy that callers may keep apart from the theme's shared style.
     */
    public TextStyle(TextStyle copy) {
        this.font = copy.font;
        this.size = copy.size;
        this.color = copy.color;
        this.alpha = copy.alpha;
        this.uppercase = copy.uppercase;
    }

    public String getFontName() {
        return font;
    }

    /**
     * The font name to load: the theme's font for this style's role, or its primary font when
     * the style names none.
     */
    public String getFont(AppTheme appTheme) {
        return appTheme.getFont(font == null ? "primary" : font);
    }

    public int getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isUppercase() {
        return uppercase;
    }
}
