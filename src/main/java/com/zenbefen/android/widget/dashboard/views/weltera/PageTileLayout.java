/*
 * Lays out a vertical tile of single-line texts over a rounded GradientDrawable: device name, any
 * subclass content, title, then value. applyTheme sets the corners, color and text styles from the
 * WelteRa style. Callers then fill the texts through the getters and may recolor the tile with
 * setBackgroundColor. While square is set, onMeasure makes the height equal to the width.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.widget.ThemeAware;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.util.DisplayUtils;

/**
 * WelteRa tile showing a device name, a title and a value on a rounded background. Square
 * unless told otherwise: its height follows its width.
 */
public class PageTileLayout extends LinearLayout implements ThemeAware {

    /**
     * A single drawable is kept for the tile's whole life, so color and corner changes apply to it
     * in place.
     */
    private final GradientDrawable background = new GradientDrawable();
    private final TextView deviceNameTextView;
    private final TextView titleTextView;
    private final TextView valueTextView;
    private boolean square = true;

    public PageTileLayout(Context context) {
        this(context, null);
    }

    public PageTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackground(background);
        // The padding is 6dp on every side, converted to pixels with the screen density.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        // These calls run in top-to-bottom row order. addContent runs here, before any subclass
        // constructor body or field initializer.
        deviceNameTextView = addText(context);
        addContent(context);
        titleTextView = addText(context);
        valueTextView = addText(context);
    }

    private TextView addText(Context context) {
        TextView textView = new AppCompatTextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setSingleLine();
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Adds views between the device name and the title; tiles with an icon put it here.
     */
    protected void addContent(Context context) {
    }

    public TextView getDeviceNameTextView() {
        return deviceNameTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getValueTextView() {
        return valueTextView;
    }

    public void setSquare(boolean square) {
        this.square = square;
        // A new layout pass is needed because squareness only takes effect in onMeasure.
        requestLayout();
    }

    @Override
    public void setBackgroundColor(int color) {
        // This recolors the rounded drawable instead of replacing the view background, which would
        // lose the corners.
        background.setColor(color);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        WelteRaStyle style = appTheme.widget.welteRa;
        background.setCornerRadius(DisplayUtils.dpToPx(style.getTileCornersRadius(), getContext()));
        // This sets a default color; the adapter then sets the template or state color through
        // setBackgroundColor.
        background.setColor(appTheme.parseColor(style.getButtonColor()));
        ThemedTextView.applyTextStyle(deviceNameTextView, appTheme, appTheme.getTextStyle(style.getTemplateTitleTextStyle()));
        ThemedTextView.applyTextStyle(titleTextView, appTheme, appTheme.getTextStyle(style.getTileTitleTextStyle()));
        ThemedTextView.applyTextStyle(valueTextView, appTheme, appTheme.getTextStyle(style.getTileValueTextStyle()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width has no size to copy, so the height spec is left as given.
        if (square && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Example: a width spec of AT_MOST 300 gives a height spec of EXACTLY 300.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
