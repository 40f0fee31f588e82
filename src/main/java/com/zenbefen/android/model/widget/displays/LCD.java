package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * LCD display: two lines from two pins with formats (simple mode), or text commands on one virtual
 * pin (advanced mode).
 */
public class LCD extends MultiPinWidget implements FrequencyWidget {

    private boolean advancedMode;

    private boolean textLight;

    private String textFormatLine1;

    private String textFormatLine2;

    public LCD() {
        super(WidgetType.LCD, 2);
    }

    private int frequency;

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    public boolean isTextLight() {
        return textLight;
    }

    public void setTextLight(boolean textLight) {
        this.textLight = textLight;
    }

    public String getTextFormatLine1() {
        return textFormatLine1;
    }

    public void setTextFormatLine1(String textFormatLine1) {
        this.textFormatLine1 = textFormatLine1;
    }

    public String getTextFormatLine2() {
        return textFormatLine2;
    }

    public void setTextFormatLine2(String textFormatLine2) {
        this.textFormatLine2 = textFormatLine2;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof LCD) {
            LCD other = (LCD) widget;
            advancedMode = other.advancedMode;
            textLight = other.textLight;
            textFormatLine1 = other.textFormatLine1;
            textFormatLine2 = other.textFormatLine2;
        }
    }

    /**
     * The simple mode sets each line from its own pin; the advanced mode takes whole commands
     * on one virtual pin.
     */
    @Override
    public boolean isSplit() {
        return !advancedMode;
    }
}
