package com.zenbefen.android.widget.themed.text;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

/**
 * Hint beside the main pin of a PinInputView, in the pin field's help style.
 */
public class PinHelpTextView extends ThemedTextView {

    public PinHelpTextView(Context context) {
        super(context);
    }

    public PinHelpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextStyle getTextStyle(AppTheme appTheme) {
        return appTheme.getTextStyle(appTheme.widgetSettings.inputPinField.getHelpTextStyle());
    }
}
