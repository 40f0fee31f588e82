package com.zenbefen.android.themes.styles;

import android.content.Context;

import app.util.DisplayUtils;

/**
 * A named shadow of a theme, given as an elevation in dp.
 */
public class ShadowStyle {

    private float elevation;

    public float getElevation(Context context) {
        return DisplayUtils.dpToPx(elevation, context);
    }
}
