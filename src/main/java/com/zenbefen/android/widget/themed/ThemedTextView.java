package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.ThemeAware;

/**
 * TextView in the theme's label style. Its static helpers style any TextView from a TextStyle.
 */
public class ThemedTextView extends AppCompatTextView implements ThemeAware {

    private String themeName;

    public ThemedTextView(Context context) {
        super(context);
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    public ThemedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    public ThemedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    /**
     * Color, size in sp, case and font of the style; the typeface is kept when the font can't be loaded.
     */
    public static void applyTextStyle(TextView view, AppTheme appTheme, TextStyle textStyle) {
        if (view == null || appTheme == null || textStyle == null) {
            return;
        }
        view.setTextColor(appTheme.parseColor(textStyle));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getSize());
        view.setAllCaps(textStyle.isUppercase());
        Typeface typeface = ThemeManager.getInstance().loadTypeface(view.getContext(), textStyle.getFont(appTheme));
        if (typeface != null) {
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    public static void applyStyle(TextView view, AppTheme appTheme, TextStyle textStyle) {
        applyTextStyle(view, appTheme, textStyle);
    }

    public static void setTextStyle(TextView view, AppTheme appTheme, TextStyle textStyle) {
        applyTextStyle(view, appTheme, textStyle);
    }

    /**
     * Same as applyTextStyle, against the current theme.
     */
    public static void applyBasicTextStyle(TextView view, TextStyle textStyle) {
        applyTextStyle(view, ThemeManager.getInstance().getCurrentAppTheme(), textStyle);
    }

    public static void applyTextStyle(TextView view, TextStyle textStyle) {
        applyBasicTextStyle(view, textStyle);
    }

    public static void setTextStyle(TextView view, TextStyle textStyle) {
        applyBasicTextStyle(view, textStyle);
    }

    public static void applyTextAppearance(TextView view, TextStyle textStyle) {
        applyBasicTextStyle(view, textStyle);
    }

    /**
     * The style this view takes from a theme: the body label style; subclasses pick their own.
     */
    protected TextStyle getTextStyle(AppTheme appTheme) {
        return appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle());
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (appTheme == null || TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        applyTheme(appTheme, getTextStyle(appTheme));
    }

    /**
     * Applies the theme even when one of the same name was applied before, e.g. a recolored copy.
     */
    public void applyAppTheme(AppTheme appTheme) {
        themeName = null;
        applyTheme(appTheme);
    }

    /**
     * Styles this view with the given style instead of its own.
     */
    public void applyTheme(AppTheme appTheme, TextStyle textStyle) {
        themeName = appTheme.getName();
        applyTextStyle(this, appTheme, textStyle);
    }

    public void applyTextStyle(AppTheme appTheme, TextStyle textStyle) {
        applyTheme(appTheme, textStyle);
    }

    /**
     * Styles this view with the theme's text style of the given name.
     */
    public void applyStyle(AppTheme appTheme, String textStyleName) {
        applyTheme(appTheme, appTheme.getTextStyle(textStyleName));
    }

    public String getThemeName() {
        return themeName;
    }
}
