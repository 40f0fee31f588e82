package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;

/**
 * Button that shows the current choice of a picker dialog, in the theme's normal button style.
 */
public class PickerButton extends ThemedButton {

    public PickerButton(Context context) {
        super(context);
    }

    public PickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ButtonStyle.ButtonStyleDetails getButtonStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.button.normalButton;
    }
}
