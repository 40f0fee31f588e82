package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ThemeAware;

/**
 * Toolbar in the theme's header colors: background, title style and icon tint.
 */
public class ThemedToolbar extends Toolbar implements ThemeAware {

    private String themeName;
    private int iconColor;
    private boolean iconColorSet;

    public ThemedToolbar(Context context) {
        super(context);
    }

    public ThemedToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (appTheme == null || TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();
        setBackgroundColor(appTheme.parseColor(appTheme.header.getBackgroundColor()));
        iconColor = appTheme.parseColor(appTheme.header.getIconColor());
        iconColorSet = true;

        TextStyle textStyle = appTheme.getTextStyle(appTheme.header.getTextStyle());
        setTitleTextColor(appTheme.parseColor(textStyle));
        // The title view exists only once a title has been set.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ThemedTextView.applyTextStyle((TextView) child, appTheme, textStyle);
            }
        }
        tintNavigationIcon();
    }

    /**
     * Styles the toolbar with the current app theme and puts up the back arrow.
     */
    public void initialize() {
        applyTheme(com.zenbefen.android.themes.ThemeManager.getInstance().getCurrentAppTheme());
        setupNavigationIcon();
    }

    /**
     * Puts the back arrow up as navigation icon, tinted with the header's icon color.
     */
    public void setupNavigationIcon() {
        setNavigationIcon(ContextCompat.getDrawable(getContext(), androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        tintNavigationIcon();
    }

    /**
     * A toolbar directly above a tab strip draws no shadow of its own.
     */
    public void setShadowEnabled(boolean enabled) {
        setElevation(enabled ? 4 * getResources().getDisplayMetrics().density : 0f);
    }

    private void tintNavigationIcon() {
        Drawable icon = getNavigationIcon();
        if (icon != null && iconColorSet) {
            icon = DrawableCompat.wrap(icon.mutate());
            DrawableCompat.setTint(icon, iconColor);
            setNavigationIcon(icon);
        }
    }
}
