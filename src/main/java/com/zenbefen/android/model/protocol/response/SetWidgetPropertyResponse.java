/*
 * Reports that a property of one widget in a project changed. The code is always 200, while the
 * command id comes from the caller, so one class serves whichever action delivered the change.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * A device changed a property (label, color, URL, ...) of one widget; the widget is redrawn.
 */
public class SetWidgetPropertyResponse extends ServerResponse {

    private final int widgetId;

    private final WidgetProperty property;

    public SetWidgetPropertyResponse(int messageId, short actionId, int projectId, int widgetId, WidgetProperty property) {
        super(messageId, (short) 200, actionId);
        setProjectId(projectId);
        this.widgetId = widgetId;
        this.property = property;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public WidgetProperty getProperty() {
        return property;
    }
}
