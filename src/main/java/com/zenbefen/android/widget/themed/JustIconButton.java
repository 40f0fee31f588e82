/*
 * Image button with a transparent background whose icon is tinted from the theme's critical button
 * style. It is themed once when built and again through applyTheme. The last theme's name is kept,
 * so repeated calls with the same theme do nothing.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.ImageViewCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.widget.ThemeAware;

/**
 * Borderless icon button (e.g. delete) whose icon takes the critical button's color.
 */
public class JustIconButton extends AppCompatImageButton implements ThemeAware {

    /**
     * Name of the last theme applied; null until one is applied.
     */
    private String themeName;

    public JustIconButton(Context context) {
        super(context);
        init();
    }

    public JustIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (appTheme == null || TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();
        ButtonStyle.ButtonStyleDetails style = appTheme.widgetSettings.button.criticalButton;
        // Uses the background color when the style sets one, otherwise the stroke color.
        int color = style.getBackgroundColor() != ButtonStyle.NONE ? style.getBackgroundColor() : style.getStrokeColor();
        // With neither color set, the icon keeps its earlier tint.
        if (color != ButtonStyle.NONE) {
            // Passes alpha 1f, so the tint does not take an alpha from the style.
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(appTheme.parseColor(color, 1f)));
        }
    }
}
