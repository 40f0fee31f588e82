package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;

/**
 * Text-only button (e.g. a "connect manually" link): the label of the theme's first secondary
 * button style, without background or border.
 */
public class ThemedTextButton extends ThemedButton {

    public ThemedTextButton(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public ThemedTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected ButtonStyle.ButtonStyleDetails getButtonStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.button.secondaryButton1;
    }
}
