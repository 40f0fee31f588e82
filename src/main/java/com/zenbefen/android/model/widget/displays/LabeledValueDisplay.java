/*
 * Holds the settings of a ranged one-pin display that puts the value inside a format text: the
 * text alignment, the format string and a refresh frequency. copy extends the parent copy with the
 * alignment and format when the source is a LabeledValueDisplay.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Value display with a format text around the value, e.g. "Temp: /pin/ C".
 */
public class LabeledValueDisplay extends RangedOnePinWidget implements FrequencyWidget {

    /**
     * Starts as LEFT until changed.
     */
    private TextAlignment textAlignment = TextAlignment.LEFT;

    /**
     * The format text into which the value is placed, in the form shown in the class comment; it
     * is null until set.
     */
    private String valueFormatting;

    public LabeledValueDisplay() {
        super(WidgetType.LABELED_VALUE_DISPLAY);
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

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public String getValueFormatting() {
        return valueFormatting;
    }

    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    @Override
    public void copy(Widget widget) {
        // Takes the alignment and format after the parent copy; frequency is not taken here.
        super.copy(widget);
        if (widget instanceof LabeledValueDisplay) {
            LabeledValueDisplay other = (LabeledValueDisplay) widget;
            textAlignment = other.textAlignment;
            valueFormatting = other.valueFormatting;
        }
    }
}
