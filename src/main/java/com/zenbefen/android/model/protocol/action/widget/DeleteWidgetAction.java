package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 25: removes a widget from the project; the server gives its energy back. Body
 * "projectId\0widgetId".
 */
public final class DeleteWidgetAction extends ProjectServerAction {

    private final int widgetId;

    public DeleteWidgetAction(int projectId, int widgetId) {
        super((short) 25, projectId);
        this.widgetId = widgetId;
        setFields(widgetId);
    }

    public int getWidgetId() {
        return widgetId;
    }
}
