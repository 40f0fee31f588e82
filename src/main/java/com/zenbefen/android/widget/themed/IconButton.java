package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;

/**
 * Button with a label and a compound icon, used for destructive actions such as delete: it takes
 * the theme's critical button style and tints its icon with the label color.
 */
public class IconButton extends ThemedButton {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ButtonStyle.ButtonStyleDetails getButtonStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.button.criticalButton;
    }

    @Override
    protected void restyle(AppTheme appTheme) {
        super.restyle(appTheme);
        androidx.core.widget.TextViewCompat.setCompoundDrawableTintList(this, getTextColors());
    }
}
