package com.zenbefen.android.model.widget.other;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;

/**
 * Music player controls sending play/stop/prev/next to a virtual pin.
 */
public class Player extends OnePinWidget {

    public Player() {
        super(WidgetType.PLAYER);
    }
}
