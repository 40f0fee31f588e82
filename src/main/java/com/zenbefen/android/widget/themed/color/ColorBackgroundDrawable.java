/*
 * An oval GradientDrawable used as a color dot, either a solid fill (white until recolored) or a
 * top-to-bottom linear gradient, with an optional fixed intrinsic size. setAppTheme adds a thin
 * outline in the theme's label text color.
 */
package com.zenbefen.android.widget.themed.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.zenbefen.android.themes.AppTheme;

import app.util.DisplayUtils;

class ColorBackgroundDrawable extends GradientDrawable {

    /**
     * Fixed intrinsic width and height in pixels; -1 defers to GradientDrawable's own size.
     */
    private final int size;

    ColorBackgroundDrawable(int size) {
        setShape(OVAL);
        setColor(Color.WHITE);
        this.size = size;
    }

    ColorBackgroundDrawable() {
        this(-1);
    }

    ColorBackgroundDrawable(int[] colors) {
        this(-1, colors);
    }

    ColorBackgroundDrawable(int size, int[] colors) {
        super(Orientation.TOP_BOTTOM, colors);
        setGradientType(LINEAR_GRADIENT);
        setShape(OVAL);
        setColors(colors);
        this.size = size;
    }

    @Override
    public int getIntrinsicHeight() {
        if (size == -1) {
            return super.getIntrinsicHeight();
        }
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        if (size == -1) {
            return super.getIntrinsicWidth();
        }
        return size;
    }

    public void setAppTheme(Context context, AppTheme appTheme) {
        int width = DisplayUtils.dpToPx(1f, context);
        // Keeps the outline at least 1 px wide even if the dp conversion returns less.
        if (width < 1) {
            width = 1;
        }
        setStroke(width, appTheme.parseColor(appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle())));
    }
}
