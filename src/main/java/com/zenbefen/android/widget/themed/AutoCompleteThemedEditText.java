/*
 * Styles an autocomplete text input from the theme's input field settings. This runs once in each
 * constructor with the current theme and again whenever applyTheme is called. The single
 * background drawable is re-themed and set, then the text style is applied with a hint color built
 * from the text color and the input field's hint alpha.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.ThemeAware;
import com.zenbefen.android.widget.themed.drawable.EditTextBackgroundDrawable;

/**
 * Text input with suggestions, styled like ThemedEditText from the theme's input field.
 */
public class AutoCompleteThemedEditText extends AppCompatAutoCompleteTextView implements ThemeAware {

    /**
     * One drawable per view, re-themed in place on each applyTheme rather than replaced.
     */
    private final EditTextBackgroundDrawable background = new EditTextBackgroundDrawable();

    public AutoCompleteThemedEditText(Context context) {
        super(context);
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    public AutoCompleteThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    /**
     * Padding is kept across the background change.
     */
    @Override
    public void applyTheme(AppTheme appTheme) {
        // With a null theme the view keeps its present look.
        if (appTheme == null) {
            return;
        }
        InputField inputField = appTheme.widgetSettings.inputField;
        // Padding is read before setBackground because setting a background can replace the view's
        // padding with the drawable's own; it is put back right after.
        int start = getPaddingStart();
        int top = getPaddingTop();
        int end = getPaddingEnd();
        int bottom = getPaddingBottom();
        background.applyTheme(getContext(), appTheme, inputField);
        setBackground(background);
        setPaddingRelative(start, top, end, bottom);

        TextStyle textStyle = appTheme.getTextStyle(inputField.getTextStyle());
        // When the theme has no text style of that name, the text and hint keep their current
        // colors.
        if (textStyle != null) {
            ThemedTextView.applyTextStyle(this, appTheme, textStyle);
            setHintTextColor(appTheme.parseColor(textStyle.getColor(), inputField.getHintAlpha()));
        }
    }
}
