/*
 * Turns a theme's button settings into this button's look. Every constructor runs init, which
 * attaches the one GradientDrawable as the background and then applies the current theme.
 * applyTheme skips a theme whose name matches the last one applied; otherwise restyle resolves
 * each value of the chosen style, falling back to the common button settings, and paints the
 * drawable and the label. restyle stores the percent corner radius, so onSizeChanged can redo the
 * radius once the real height is known. Subclasses choose the style, label and fill through the
 * protected getters.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;
import com.zenbefen.android.widget.ThemeAware;

import app.util.DisplayUtils;

/**
 * Button drawn from one of the theme's button styles (the primary one here): a rounded,
 * optionally stroked background and the style's label text.
 */
public class ThemedButton extends AppCompatButton implements ThemeAware {

    /**
     * The only background this button has; restyle and setColors change it in place, so a
     * setColors fill lasts only until the next restyle.
     */
    private final GradientDrawable background = new GradientDrawable();
    private String themeName;
    /**
     * Corner radius as a percent of the height, written by restyle and read by onSizeChanged; only
     * values above 0 switch to height-based corners.
     */
    private int cornerRadiusInPercent = ButtonStyle.NONE;

    public ThemedButton(Context context) {
        super(context);
        init();
    }

    public ThemedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * setAllCaps(false) is only the default: a label style applied afterwards sets caps from its
     * own uppercase flag.
     */
    private void init() {
        setAllCaps(false);
        // Attached before the theme is applied, so restyle paints a drawable that is already on
        // screen.
        setBackground(background);
        // This runs inside the constructor, so a subclass's getButtonStyle override is called
        // before that subclass's constructor body has run.
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    protected ButtonStyle.ButtonStyleDetails getButtonStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.button.primaryButton;
    }

    /**
     * The label style name; selectable buttons switch it with their state.
     */
    protected String getLabelTextStyle(ButtonStyle.ButtonStyleDetails style) {
        return style.getLabelTextStyle();
    }

    /**
     * A NONE background gives a transparent fill; any other value is parsed together with the
     * style's alpha.
     */
    protected int getBackgroundColor(AppTheme appTheme, ButtonStyle.ButtonStyleDetails style) {
        return style.getBackgroundColor() == ButtonStyle.NONE ? Color.TRANSPARENT
                : appTheme.parseColor(style.getBackgroundColor(), style.getBackgroundAlpha());
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Only the name is compared, so a changed theme with the same name is ignored here;
        // applyAppTheme gets around this.
        if (appTheme == null || TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();
        restyle(appTheme);
    }

    /**
     * Applies the theme even when one of the same name was applied before, e.g. a recolored copy.
     */
    public void applyAppTheme(AppTheme appTheme) {
        // Clearing the stored name makes the guard in applyTheme let the theme through.
        themeName = null;
        applyTheme(appTheme);
    }

    /**
     * Overrides the theme's fill: color normally, pressedColor while pressed.
     */
    public void setColors(int color, int pressedColor) {
        // State lists take the first matching entry and the empty set matches everything, so
        // pressed must come first or the pressed color would never show.
        background.setColor(new ColorStateList(
                new int[][] {new int[] {android.R.attr.state_pressed}, new int[0]},
                new int[] {pressedColor, color}));
    }

    /**
     * Unset (NONE) values of the style fall back to the theme's common button settings.
     */
    protected void restyle(AppTheme appTheme) {
        ButtonStyle common = appTheme.widgetSettings.button;
        ButtonStyle.ButtonStyleDetails style = getButtonStyle(appTheme);
        Context context = getContext();

        // A NONE stroke width takes the common width, while a NONE stroke color becomes
        // transparent rather than falling back.
        int strokeWidth = style.getStrokeWidth() == ButtonStyle.NONE ? common.getStrokeWidth() : style.getStrokeWidth();
        int strokeColor = style.getStrokeColor() == ButtonStyle.NONE ? Color.TRANSPARENT
                : appTheme.parseColor(style.getStrokeColor(), style.getStrokeAlpha());
        int cornerRadius = style.getCornerRadius() == ButtonStyle.NONE ? common.getCornerRadius() : style.getCornerRadius();
        // Kept in the field so onSizeChanged can reuse the same percent.
        cornerRadiusInPercent = style.getCornerRadiusInPercent() == ButtonStyle.NONE
                ? common.getCornerRadiusInPercent() : style.getCornerRadiusInPercent();

        background.setColor(getBackgroundColor(appTheme, style));
        background.setStroke(DisplayUtils.dpToPx(strokeWidth, context), strokeColor);
        // A percent wins over the dp radius: a height of 120 px at 50 gives a 60 px radius. During
        // construction the height is still 0, which gives a radius of 0 until onSizeChanged.
        background.setCornerRadius(cornerRadiusInPercent > 0 ? getHeight() * cornerRadiusInPercent / 100f
                : DisplayUtils.dpToPx(cornerRadius, context));

        String labelStyle = getLabelTextStyle(style);
        // With no label style the text keeps its current look.
        if (labelStyle != null) {
            ThemedTextView.applyTextStyle(this, appTheme, appTheme.getTextStyle(labelStyle));
        }
    }

    protected String getThemeName() {
        return themeName;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the percent mode depends on the height; a dp radius stays as set.
        if (cornerRadiusInPercent > 0) {
            background.setCornerRadius(h * cornerRadiusInPercent / 100f);
        }
    }
}
