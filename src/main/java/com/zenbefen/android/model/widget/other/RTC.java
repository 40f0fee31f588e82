/*
 * Holds a real-time clock widget's time zone name, which is null until set and is copied from
 * another RTC widget.
 */
package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Real-time clock widget: gives the device the time in the chosen zone.
 */
public class RTC extends NoPinWidget {

    private String tzName;

    public RTC() {
        super(WidgetType.RTC);
    }

    public String getTzName() {
        return tzName;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // Any other widget type leaves the zone name as it was.
        if (widget instanceof RTC) {
            RTC other = (RTC) widget;
            tzName = other.tzName;
        }
    }
}
