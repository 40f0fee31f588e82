/*
 * Describes one pin value applied to one widget of a project, with code 200 and command 20. Widget
 * id and value are fixed at construction, while pin type and index may be attached later through
 * the setters.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * A pin value (command 20) that changed one widget of a project: screens redraw that widget.
 */
public class SyncValueResponse extends ServerResponse {

    private final int widgetId;

    private final String value;

    /**
     * Null until setPinType is called.
     */
    private PinType pinType;

    /**
     * -1 marks that no pin index was attached.
     */
    private int pinIndex = -1;

    public SyncValueResponse(int messageId, int projectId, int widgetId, String value) {
        super(messageId, (short) 200, (short) 20);
        setProjectId(projectId);
        this.widgetId = widgetId;
        this.value = value;
    }

    /**
     * Builds a new response on each call; nothing is pooled or reused.
     */
    public static SyncValueResponse obtain(int messageId, int projectId, int widgetId, String value) {
        return new SyncValueResponse(messageId, projectId, widgetId, value);
    }

    public int getWidgetId() {
        return widgetId;
    }

    public String getValue() {
        return value;
    }

    public PinType getPinType() {
        return pinType;
    }

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }
}
