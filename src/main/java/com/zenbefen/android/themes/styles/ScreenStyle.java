/*
 * Holds one theme colour index. The AppTheme overloads turn it into an ARGB colour or a
 * ColorDrawable, and an index outside the theme's colour list gives transparent.
 */
package com.zenbefen.android.themes.styles;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zenbefen.android.themes.AppTheme;

/**
 * A full screen's style: its background colour.
 */
public class ScreenStyle {

    private int backgroundColor;

    /**
     * Returns the raw index, not a colour.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundColor(AppTheme appTheme) {
        return appTheme.parseColor(backgroundColor);
    }

    public Drawable getBackgroundDrawable(AppTheme appTheme) {
        return new ColorDrawable(getBackgroundColor(appTheme));
    }
}
