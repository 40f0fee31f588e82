/*
 * Styles a text field from the theme's input field settings. Every constructor runs init, which
 * creates the background drawable and applies the current theme. applyTheme skips a theme whose
 * name was already applied. Otherwise it has the drawable theme itself, reattaches it while
 * keeping the padding, then applies the text style and takes the hint color from it. applyAppTheme
 * clears the stored name to force a reapply, and setTheme simply forwards to applyTheme.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.widget.BaseEditText;
import com.zenbefen.android.widget.ThemeAware;
import com.zenbefen.android.widget.themed.drawable.EditTextBackgroundDrawable;

/**
 * Text input in the theme's input field style: stroked background, text and hint colors.
 */
public class ThemedEditText extends BaseEditText implements ThemeAware {

    private EditTextBackgroundDrawable background;
    private String themeName;

    public ThemedEditText(Context context) {
        super(context);
        init();
    }

    public ThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Created before applyTheme runs, because applyTheme uses it straight away.
        background = new EditTextBackgroundDrawable();
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    protected InputField getInputField(AppTheme appTheme) {
        return appTheme.widgetSettings.inputField;
    }

    /**
     * Padding is kept across the background change.
     */
    @Override
    public void applyTheme(AppTheme appTheme) {
        if (appTheme == null || TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();
        InputField inputField = getInputField(appTheme);

        // setBackground can replace the padding with the drawable's own, so the relative padding
        // is saved first and put back afterwards.
        int start = getPaddingStart();
        int top = getPaddingTop();
        int end = getPaddingEnd();
        int bottom = getPaddingBottom();
        background.applyTheme(getContext(), appTheme, inputField);
        setBackground(background);
        setPaddingRelative(start, top, end, bottom);

        // If the named style is not in the theme, the text and hint colors are left unchanged.
        TextStyle textStyle = appTheme.getTextStyle(inputField.getTextStyle());
        if (textStyle != null) {
            ThemedTextView.applyTextStyle(this, appTheme, textStyle);
            // The hint uses the text color with the input field's hint alpha, so it is a fainter
            // version of the text.
            setHintTextColor(appTheme.parseColor(textStyle.getColor(), inputField.getHintAlpha()));
        }
    }

    /**
     * Applies the theme even when one of the same name was applied before, e.g. a recolored copy.
     */
    public void applyAppTheme(AppTheme appTheme) {
        themeName = null;
        applyTheme(appTheme);
    }

    public void setTheme(AppTheme appTheme) {
        applyTheme(appTheme);
    }

    public String getThemeName() {
        return themeName;
    }
}
