/*
 * Both the one-argument applyTheme and applyStyle end in this override, so every time the view is
 * styled, the prompt style's color is replaced by the theme's color tagged "red".
 */
package com.zenbefen.android.widget.themed.text;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;

/**
 * Validation message: the prompt style, colored with the theme's "red".
 */
public class ErrorTextView extends PromptTextView {

    public ErrorTextView(Context context) {
        super(context);
    }

    public ErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme appTheme, TextStyle textStyle) {
        super.applyTheme(appTheme, textStyle);
        // Set after the superclass call, so the red overrides the style's color.
        setTextColor(appTheme.getColorByTag("red"));
    }
}
