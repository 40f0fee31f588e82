/*
 * Keeps a text input's hint and its character limit, which starts at 15; copy brings over both
 * after super.copy has handled the inherited state.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Text input: writes the typed text (up to limit characters) to a virtual pin.
 */
public class TextInput extends OnePinWidget {

    private String hint;

    /**
     * A new input allows 15 characters until setLimit changes it.
     */
    private int limit = 15;

    public TextInput() {
        super(WidgetType.TEXT_INPUT);
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof TextInput) {
            TextInput other = (TextInput) widget;
            hint = other.hint;
            limit = other.limit;
        }
    }
}
