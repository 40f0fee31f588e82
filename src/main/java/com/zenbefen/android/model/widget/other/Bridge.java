package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NoPinWidget;

/**
 * Bridge widget: lets the target device write to other devices.
 */
public class Bridge extends NoPinWidget {

    public Bridge() {
        super(WidgetType.BRIDGE);
    }
}
