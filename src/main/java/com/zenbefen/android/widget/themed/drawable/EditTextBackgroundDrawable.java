/*
 * Builds a themed input-field background as a state list of three rectangle shapes, which
 * applyTheme fills with stroke, fill color and corner radius from an InputField style. A corner
 * radius given as a percentage of height is recomputed on every bounds change, so applyTheme can
 * run before the view has a size.
 */
package com.zenbefen.android.widget.themed.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.settings.InputField;

import app.util.DisplayUtils;

public class EditTextBackgroundDrawable extends StateListDrawable {

    /**
     * The first matching entry wins, so a field that is both pressed and focused shows the pressed
     * shape, and the wildcard entry must stay last.
     */
    public EditTextBackgroundDrawable() {
        // pressedDrawable already exists here because field initializers run before the
        // constructor body.
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        focusedDrawable = new GradientDrawable();
        focusedDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);

        addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
        addState(new int[] {android.R.attr.state_focused}, focusedDrawable);
        addState(StateSet.WILD_CARD, normalDrawable);
    }

    /**
     * -1 means the style gives the radius in dp rather than as a percentage.
     */
    private int cornerRadiusInPercent = -1;
    private final GradientDrawable pressedDrawable = new GradientDrawable();
    private final GradientDrawable focusedDrawable;
    private final GradientDrawable normalDrawable;

    public void applyTheme(Context context, AppTheme appTheme, InputField style) {
        float corner;
        cornerRadiusInPercent = style.getCornerRadiusInPercent();
        if (cornerRadiusInPercent != -1) {
            // Integer math: a height of 45 at 33% gives 1485 / 100 = 14. Before layout the height
            // is 0, and onBoundsChange sets the real radius later.
            corner = getBounds().height() * cornerRadiusInPercent / 100;
        } else {
            corner = DisplayUtils.dipToPixels(style.getCornerRadius(), context);
        }
        int stroke = DisplayUtils.dipToPixelsInt(style.getStrokeWidth(), context);
        int strokeColor = appTheme.parseColor(style.getStrokeColor(), style.getStrokeAlpha());
        // Only the normal shape uses the unselected stroke alpha.
        int strokeNormalColor = appTheme.parseColor(style.getStrokeColor(), style.getStrokeUnselectedAlpha());

        int color = style.getBackgroundColor() == -1 ? Color.TRANSPARENT
                : appTheme.parseColor(style.getBackgroundColor(), style.getBackgroundAlpha());

        pressedDrawable.setStroke(stroke, strokeColor);
        pressedDrawable.setColor(color);
        pressedDrawable.setCornerRadius(corner);

        focusedDrawable.setStroke(stroke, strokeColor);
        focusedDrawable.setColor(color);
        focusedDrawable.setCornerRadius(corner);

        normalDrawable.setStroke(stroke, strokeNormalColor);
        normalDrawable.setColor(color);
        normalDrawable.setCornerRadius(corner);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // A percentage of 0 keeps the radius applyTheme set, and -1 keeps the dp radius.
        if (cornerRadiusInPercent > 0) {
            float corner = bounds.height() * cornerRadiusInPercent / 100;

            pressedDrawable.setCornerRadius(corner);
            focusedDrawable.setCornerRadius(corner);
            normalDrawable.setCornerRadius(corner);
        }
    }

    public void setColor(int color) {
        pressedDrawable.setColor(color);
        focusedDrawable.setColor(color);
        normalDrawable.setColor(color);
    }

}
