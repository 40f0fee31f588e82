/*
 * Keeps the segment labels of a one-pin control; copy clones the labels array and keeps null as
 * null, so two controls never share one array.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Segmented control: writes the index (1-based) of the selected segment.
 */
public class SegmentedControl extends OnePinWidget {

    /**
     * Empty by default; with labels {"A", "B"}, the indexes written are 1 and 2.
     */
    private String[] labels = new String[0];

    public SegmentedControl() {
        super(WidgetType.SEGMENTED_CONTROL);
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof SegmentedControl) {
            SegmentedControl other = (SegmentedControl) widget;
            labels = other.labels == null ? null : other.labels.clone();
        }
    }
}
