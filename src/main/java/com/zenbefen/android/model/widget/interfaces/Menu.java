/*
 * Keeps a menu's labels, hint text and icon color; copy brings these over after the inherited
 * state and clones the labels array, so the two menus don't share it.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Menu widget: writes the index (1-based) of the chosen label.
 */
public class Menu extends OnePinWidget {

    /**
     * Starts empty rather than null; copy still guards against a null array set through setLabels.
     */
    private String[] labels = new String[0];

    private String hint = "Choose...";

    private int iconColor;

    public Menu() {
        super(WidgetType.MENU);
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Menu) {
            Menu other = (Menu) widget;
            labels = other.labels == null ? null : other.labels.clone();
            hint = other.hint;
            iconColor = other.iconColor;
        }
    }
}
