/*
 * One palette swatch: the image drawable is the round color or gradient fill, and the background
 * is a state list that draws a contrast ring only while the view is selected. getColor returns
 * either the real color or the key passed to setGradientColors, which ColorPickerLayout uses for
 * lookup and click reports. Fill and ring take the theme that is current when they are built, not
 * later theme changes.
 */
package com.zenbefen.android.widget.themed.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import core.R;

class ColorSwatchView extends AppCompatImageView {

    private int color = Color.WHITE;

    public ColorSwatchView(Context context) {
        super(context);
        init(context);
    }

    public void setGradientColors(int type, int[] colors) {
        // Stores the key, not a color, so a later setColor replaces both the key and the drawable.
        this.color = type;
        ColorBackgroundDrawable backgroundDrawable = new ColorBackgroundDrawable();
        backgroundDrawable.setAppTheme(getContext(), ThemeManager.getInstance().getCurrentAppTheme());
        backgroundDrawable.setColors(colors);
        setImageDrawable(backgroundDrawable);
    }

    public int getColor() {
        return color;
    }

    public void init(Context context) {
        setScaleType(ScaleType.CENTER_INSIDE);
        int paddingSize = context.getResources().getDimensionPixelSize(R.dimen.app_padding_small);
        // Padding keeps the fill inside the selection ring drawn by the background.
        setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

        int width = context.getResources().getDimensionPixelSize(R.dimen.app_thumb_border_width);
        StateListDrawable backgroundDrawable = new StateListDrawable();
        GradientDrawable stateSelectedDrawable = new GradientDrawable();
        stateSelectedDrawable.setShape(GradientDrawable.OVAL);
        stateSelectedDrawable.setColor(Color.TRANSPARENT);

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        stateSelectedDrawable.setStroke(width, appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor());

        // The selected state comes before the wildcard because StateListDrawable uses the first
        // entry that matches.
        backgroundDrawable.addState(new int[]{android.R.attr.state_selected}, stateSelectedDrawable);

        GradientDrawable stateDefaultDrawable = new GradientDrawable();
        stateSelectedDrawable.setShape(GradientDrawable.OVAL);
        stateDefaultDrawable.setColor(Color.TRANSPARENT);
        backgroundDrawable.addState(StateSet.WILD_CARD, stateDefaultDrawable);

        setBackground(backgroundDrawable);
    }

    public void setColor(int color) {
        this.color = color;
        // Builds a new drawable on each call, so the fill never keeps gradient colors from
        // setGradientColors.
        ColorBackgroundDrawable backgroundDrawable = new ColorBackgroundDrawable();
        backgroundDrawable.setAppTheme(getContext(), ThemeManager.getInstance().getCurrentAppTheme());
        backgroundDrawable.setColor(color);
        setImageDrawable(backgroundDrawable);
    }
}
