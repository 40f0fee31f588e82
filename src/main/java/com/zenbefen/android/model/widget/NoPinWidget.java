package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * A widget that uses no hardware pin (notifications, mail, bridge, text...).
 */
public abstract class NoPinWidget extends TargetWidget {

    protected NoPinWidget(WidgetType type) {
        super(type);
    }
}
