/*
 * Themes a button from the selectable button style. Its label text style and background switch
 * between the selected and unselected states, and it moves down slightly while a touch is held. A
 * change of selection restyles it at once with the theme it was last styled with, looked up by
 * name.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;

/**
 * Option button of a selector: the selectable button style, with its selected or unselected
 * background and label; it sinks a little while pressed.
 */
public class SelectableOffsetButton extends ThemedButton {

    public SelectableOffsetButton(Context context) {
        super(context);
    }

    public SelectableOffsetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ButtonStyle.ButtonStyleDetails getButtonStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.button.selectableButton;
    }

    @Override
    protected String getLabelTextStyle(ButtonStyle.ButtonStyleDetails style) {
        // The cast holds only while the selectable style entry is a SelectableButtonStyleDetails.
        ButtonStyle.SelectableButtonStyleDetails details = (ButtonStyle.SelectableButtonStyleDetails) style;
        return isSelected() ? details.getSelectedTextStyle() : details.getNormalTextStyle();
    }

    @Override
    protected int getBackgroundColor(AppTheme appTheme, ButtonStyle.ButtonStyleDetails style) {
        ButtonStyle.SelectableButtonStyleDetails details = (ButtonStyle.SelectableButtonStyleDetails) style;
        // Selected buttons use the base background color, and so do unselected ones whose style
        // sets no unselected color.
        if (isSelected() || details.getUnselectedBackgroundColor() == ButtonStyle.NONE) {
            return super.getBackgroundColor(appTheme, style);
        }
        return appTheme.parseColor(details.getUnselectedBackgroundColor(), details.getUnselectedBackgroundAlpha());
    }

    @Override
    public void setSelected(boolean selected) {
        // Compared before super.setSelected, because afterwards isSelected already returns the new
        // value.
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        // The constructor of TextView calls setSelected before the theme is known.
        if (changed && getThemeName() != null) {
            // Restyles with the theme of the stored name, so label and background match the new
            // state.
            restyle(ThemeManager.getInstance().getThemeOrDefault(getThemeName()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Shifts the button by a twentieth of its height, e.g. 4 px for an 80 px button,
            // without changing the layout.
            setTranslationY(getHeight() / 20f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cancel also resets the shift, so a touch taken over by a parent does not leave the
            // button sunk.
            setTranslationY(0);
        }
        // The event still goes to the base class, so clicks and pressed state work as usual.
        return super.onTouchEvent(event);
    }
}
