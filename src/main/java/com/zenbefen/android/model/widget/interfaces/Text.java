/*
 * Keeps a static label's text and alignment; the text is null until set and the alignment starts
 * as LEFT. copy brings over both fields after super.copy has handled the inherited state.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Static text label.
 */
public class Text extends NoPinWidget {

    private String text;

    private TextAlignment alignment = TextAlignment.LEFT;

    public Text() {
        super(WidgetType.TEXT);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Text) {
            Text other = (Text) widget;
            // The string is shared by reference, which is enough because Java strings are
            // immutable.
            text = other.text;
            alignment = other.alignment;
        }
    }
}
