package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.ServerAction;

import java.util.List;

/**
 * A widget whose parts each point at their own target (device, tag or selector).
 */
public interface MultiTargetWidget {

    /**
     * The pins this widget uses on the given target.
     */
    Pin[] getPins(int targetId);

    /**
     * Moves every part bound to the selector widgetId over to its new device.
     */
    void onSelectorTargetChanged(int widgetId, int deviceId, int projectId, List<ServerAction> awaits);

    void setTargetId(int targetId);
}
