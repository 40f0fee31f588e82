/*
 * Applies an AppTheme to Android views: tree walks hand the theme to ThemeAware views and set
 * typefaces on TextViews, and other helpers recolour layered widget backgrounds, snackbars and
 * rounded dialog backgrounds. Where no theme is passed in, the helpers read the current theme from
 * ThemeManager. The date and time picker factories build library dialogs and then colour their
 * accent, cancel and OK controls from that theme's primary colour when one exists.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.widget.ThemeAware;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.material.snackbar.Snackbar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Locale;

import org.joda.time.DateTime;

import app.resources.DimenResources;
import app.resources.PrimaryResourceIds;


import app.util.DisplayUtils;

import host.FragmentHost;

public final class ThemeUtils {

    /**
     * Walks depth first; a child that is both ThemeAware and a ViewGroup is themed before its own
     * children, and the viewGroup passed in is not itself themed.
     */
    public static void applyThemeToChildren(ViewGroup viewGroup, AppTheme appTheme) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ThemeAware) {
                ((ThemeAware) child).applyTheme(appTheme);
            }
            if (child instanceof ViewGroup) {
                applyThemeToChildren((ViewGroup) child, appTheme);
            }
        }
    }

    // Themes the first child of the host's content view and its descendants.
    public static void applyThemeToContent(FragmentHost host, AppTheme appTheme) {
        // Only the first child of the content frame is walked, and the cast requires the content
        // view to be a ViewGroup.
        ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            applyThemeToChildren((ViewGroup) content.getChildAt(0), appTheme);
        }
    }

    /**
     * Expects a LayerDrawable whose four layers, found by id, are GradientDrawables; the insets
     * below address layers by position 1 to 3. With strokeWidthPx 2, innerShadowHeight 2 and
     * shadowHeight 4, layer 1 is inset (2, 5, 2, 2), layer 2 (2, 2, 2, 7) and layer 3 (2, 4, 2,
     * 6), so the highlight and shadow bands show above and below the fill inside the stroke.
     */
    public static void applyWidgetBackground(LayerDrawable background, Context context, AppTheme appTheme, WidgetBaseStyle widgetStyle) {
        GradientDrawable bgDrawable = (GradientDrawable) background.findDrawableByLayerId(PrimaryResourceIds.bgDrawable);
        GradientDrawable strokeDrawable = (GradientDrawable) background.findDrawableByLayerId(PrimaryResourceIds.strokeDrawable);
        GradientDrawable shadowDrawable = (GradientDrawable) background.findDrawableByLayerId(PrimaryResourceIds.shadowDrawable);
        GradientDrawable innerShadowDrawable = (GradientDrawable) background.findDrawableByLayerId(PrimaryResourceIds.innerShadowDrawable);

        int bgColor = appTheme.getWidgetBackgroundColor();
        int strokeColor = appTheme.parseColor(widgetStyle.getBorderStrokeColor());
        int cornerRadiusPx = DisplayUtils.dpToPx(widgetStyle.getCornerRadius(), context);

        // Inner layers use a radius one dp smaller so they follow the curve inside the stroke, for
        // example 4 dp outside and 3 dp inside; at 1 dp or less the outer radius is reused so it
        // never reaches zero or below.
        int innerCornerRadiusPx = widgetStyle.getCornerRadius() <= 1 ? cornerRadiusPx : DisplayUtils.dpToPx(widgetStyle.getCornerRadius() - 1, context);

        int shadowColor = appTheme.parseColor(widgetStyle.getShadowColor(), widgetStyle.getShadowAlpha());
        int innerShadowColor = appTheme.parseColor(widgetStyle.getHighlightColor(), widgetStyle.getHighlightAlpha());

        int strokeWidthPx = DisplayUtils.dpToPx(widgetStyle.getBorderStrokeWidth(), context);
        int shadowHeight = DisplayUtils.dpToPx(2.0f, context);
        int innerShadowHeight = DisplayUtils.dpToPx(1.0f, context);

        bgDrawable.setColor(bgColor);
        // The stroke layer is filled with the background colour too, so only its stroke differs
        // from the fill.
        strokeDrawable.setColor(bgColor);
        strokeDrawable.setStroke(strokeWidthPx, strokeColor);
        shadowDrawable.setColor(shadowColor);
        innerShadowDrawable.setColor(innerShadowColor);

        strokeDrawable.setCornerRadius(cornerRadiusPx);
        bgDrawable.setCornerRadius(innerCornerRadiusPx);
        shadowDrawable.setCornerRadius(innerCornerRadiusPx);
        innerShadowDrawable.setCornerRadius(innerCornerRadiusPx);

        background.setLayerInset(1, strokeWidthPx, strokeWidthPx + innerShadowHeight + 1, strokeWidthPx, strokeWidthPx);
        background.setLayerInset(2, strokeWidthPx, strokeWidthPx, strokeWidthPx, strokeWidthPx + shadowHeight + 1);
        background.setLayerInset(3, strokeWidthPx, strokeWidthPx + innerShadowHeight, strokeWidthPx, strokeWidthPx + shadowHeight);
    }

    /**
     * The top view's TextView font comes from the given theme, but children go through
     * applyThemeToView, which takes the font from the current theme and also themes ThemeAware
     * children. Children are visited from last to first.
     */
    private static void applyTypefaceRecursive(View view, AppTheme appTheme) {
        if (view instanceof TextView) {
            Typeface typeface = ThemeManager.getInstance().getTypefaceForTheme(appTheme, view.getContext());
            ((TextView) view).setTypeface(typeface);
            ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                applyThemeToView(viewGroup.getChildAt(i), appTheme);
            }
        }
    }

    /**
     * Here the typeface always comes from the current theme rather than appTheme, and descendants
     * are themed before the view's own applyTheme call.
     */
    public static void applyThemeToView(View view, AppTheme appTheme) {
        if (view instanceof TextView) {
            Typeface typeface = ThemeManager.getInstance().getPrimaryTypeface(view.getContext());
            ((TextView) view).setTypeface(typeface);
            ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        if (view instanceof ViewGroup) {
            ThemeUtils.applyThemeToChildren((ViewGroup) view, appTheme);
        }
        if (view instanceof ThemeAware) {
            ((ThemeAware) view).applyTheme(appTheme);
        }
    }

    public static void applyThemeTypeface(View view) {
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        applyTypefaceRecursive(view, appTheme);
    }

    public static Drawable createRoundedBackground(Context context, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        // Corner radius comes from the dialog corner dimension, in pixels.
        gradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(DimenResources.dialog_corner_radius));

        return gradientDrawable;
    }

    public static void applyHeaderTextStyle(TextView view, AppTheme appTheme) {
        // The header names a text style by key, which the theme resolves to a TextStyle.
        TextStyle textStyle = appTheme.getTextStyle(appTheme.header.getTextStyle());

        ThemedTextView.applyTextStyle(view, appTheme, textStyle);
    }

    public static void applySnackbarTheme(Snackbar snackbar) {
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        // Background comes from the project style's message colour, and the text style is applied
        // to the Material snackbar's own text view.
        snackbar.getView().setBackgroundColor(appTheme.parseColor(appTheme.projectStyle.getMessageBackgroundColor()));
        TextStyle textStyle = appTheme.getTextStyle(appTheme.projectStyle.getMessageTextStyle());
        ThemedTextView.applyTextStyle((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text), appTheme, textStyle);
    }

    public static void applySnackbarStyle(Snackbar snackbar) {
        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        snackbar.getView().setBackgroundColor(appTheme.parseColor(appTheme.projectStyle.getMessageBackgroundColor()));
        TextStyle textStyle = appTheme.getTextStyle(appTheme.projectStyle.getMessageTextStyle());
        ThemedTextView.applyTextStyle((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text), appTheme, textStyle);
    }

    public static DatePickerDialog createDatePicker(
            DatePickerDialog.OnDateSetListener onDateSetListener,
            String accentColor,
            DateTime selectedDateTime,
            DateTime minDateTime,
            DateTime maxDateTime) {

        // With no selection the picker opens at the minimum date, so minDateTime must not be null.
        if (selectedDateTime == null) {
            selectedDateTime = minDateTime;
        }

        // Joda months run from 1 to 12 while the picker takes them from 0, so March (3) is passed
        // as 2.
        DatePickerDialog datePicker = DatePickerDialog.newInstance(
                onDateSetListener,
                selectedDateTime.getYear(),
                selectedDateTime.getMonthOfYear() - 1,
                selectedDateTime.getDayOfMonth());

        datePicker.setMinDate(minDateTime.toCalendar(Locale.ENGLISH));
        if (maxDateTime != null) {
            datePicker.setMaxDate(maxDateTime.toCalendar(Locale.ENGLISH));
        }
        datePicker.setVersion(DatePickerDialog.Version.VERSION_2);
        // This string accent stays only when there is no current theme; otherwise the theme's
        // primary colour replaces it below.
        datePicker.setAccentColor(accentColor);

        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();

        if (theme != null) {
            datePicker.setThemeDark(theme.isStatusBarLight());

            datePicker.setAccentColor(theme.getPrimaryColor());
            datePicker.setCancelColor(theme.getPrimaryColor());
            datePicker.setOkColor(theme.getPrimaryColor());
        }

        return datePicker;
    }

    public static TimePickerDialog createTimePicker(
            TimePickerDialog.OnTimeSetListener onTimeSetListener,
            int hour, int minute, boolean is24HoursMode,
            String accentColor) {

        TimePickerDialog timePicker = TimePickerDialog.newInstance(
                onTimeSetListener,
                hour, minute,
                is24HoursMode);

        timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
        // As with the date picker, the string accent is kept only when no current theme exists.
        timePicker.setAccentColor(accentColor);

        AppTheme theme = ThemeManager.getInstance().getCurrentAppTheme();

        if (theme != null) {
            timePicker.setThemeDark(theme.isStatusBarLight());

            timePicker.setAccentColor(theme.getPrimaryColor());
            timePicker.setCancelColor(theme.getPrimaryColor());
            timePicker.setOkColor(theme.getPrimaryColor());
        }

        return timePicker;
    }

}
