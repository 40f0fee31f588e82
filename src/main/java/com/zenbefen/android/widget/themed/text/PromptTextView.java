/*
 * Changes only the style name that ThemedTextView's applyTheme looks up: the body prompt style
 * instead of the label style. The superclass constructors already apply the current theme.
 */
package com.zenbefen.android.widget.themed.text;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

/**
 * Explanatory text under a setting, in the body's prompt style.
 */
public class PromptTextView extends ThemedTextView {

    public PromptTextView(Context context) {
        super(context);
    }

    public PromptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextStyle getTextStyle(AppTheme appTheme) {
        // If the theme has no style of that name, the result is null and the view keeps its
        // current text look.
        return appTheme.getTextStyle(appTheme.widgetSettings.body.getPromptTextStyle());
    }
}
