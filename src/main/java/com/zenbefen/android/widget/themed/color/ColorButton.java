/*
 * An image view whose round ColorBackgroundDrawable background shows the selected color or
 * gradient. It can be paired with a TextColorButton that previews text on that color. It holds a
 * ColorPalette built from the current theme, which setColor uses to expand gradient values and the
 * linked text button reads to step to replacement colors. setColor swaps between solid and
 * gradient drawables as needed, then passes the color on to the linked button.
 */
package com.zenbefen.android.widget.themed.color;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.widget.ThemeAware;

import app.ui.palette.ColorPalette;

public class ColorButton extends AppCompatImageView implements ThemeAware {

    /**
     * -1 means no color has been set yet, and setColor takes its first-call branch.
     */
    private int color = -1;
    private ColorBackgroundDrawable backgroundDrawable;
    private String themeName;

    private TextColorButton textColorButton;
    private ColorPalette palette;

    public ColorButton(Context context) {
        super(context);
        init(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Links both ways, so the text button can push a replacement color back through setColor.
     */
    public void linkTextColorButton(TextColorButton textColorButton) {
        this.textColorButton = textColorButton;
        textColorButton.setColorButton(this);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (TextUtils.equals(this.themeName, appTheme.getName())) {
            return;
        }

        this.themeName = appTheme.getName();
        // The palette is rebuilt only on a theme change; both the gradient lookups in setColor and
        // the text button's color stepping read it.
        this.palette = new ColorPalette(appTheme);

        backgroundDrawable.setAppTheme(getContext(), appTheme);
    }

    public int getColor() {
        return color;
    }

    ColorPalette getPalette() {
        return palette;
    }

    public String getThemeName() {
        return themeName;
    }

    public void init(Context context) {
        backgroundDrawable = new ColorBackgroundDrawable();
        setBackground(backgroundDrawable);

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        // Called here so the palette and themeName exist before the first setColor.
        applyTheme(appTheme);
    }

    public void setColor(int color) {
        boolean currGradient = Color.isGradient(this.color);
        boolean newGradient = Color.isGradient(color);

        if (this.color == -1) {
            // A gradient needs a drawable built from the color array, so it replaces the
            // background instead of recoloring it.
            if (newGradient) {
                int[] gradientColors = com.zenbefen.android.model.additional.Color.getGradient(color, palette);
                backgroundDrawable = new ColorBackgroundDrawable(gradientColors);
                backgroundDrawable.setAppTheme(getContext(), ThemeManager.getInstance().getThemeOrDefault(themeName));
                setBackground(backgroundDrawable);
            } else {
                backgroundDrawable.setColor(color);
            }
        } else {
            if (newGradient) {
                int[] gradientColors = com.zenbefen.android.model.additional.Color.getGradient(color, palette);
                backgroundDrawable = new ColorBackgroundDrawable(gradientColors);
                backgroundDrawable.setAppTheme(getContext(), ThemeManager.getInstance().getThemeOrDefault(themeName));
                setBackground(backgroundDrawable);
            } else {
                // Leaving a gradient needs a new solid drawable, because the current one still
                // holds the gradient colors.
                if (currGradient) {
                    backgroundDrawable = new ColorBackgroundDrawable();
                    backgroundDrawable.setAppTheme(getContext(), ThemeManager.getInstance().getThemeOrDefault(themeName));
                    backgroundDrawable.setColor(color);
                    setBackground(backgroundDrawable);
                } else {
                    backgroundDrawable.setColor(color);
                }
            }
        }

        this.color = color;

        // The text button is handled before it receives the new color: if its current text color
        // equals the new background, toggleTextLight is asked to switch shade first.
        if (textColorButton != null) {
            if (color == textColorButton.getTextColor()) {
                textColorButton.toggleTextLight();
            }
            textColorButton.setColor(color);
        }
    }
}
