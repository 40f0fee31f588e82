package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 35: asks for one widget; the server answers with the widget JSON as body. Body
 * "projectId\0widgetId".
 */
public final class GetWidgetAction extends ProjectServerAction {

    private final int widgetId;

    public GetWidgetAction(int projectId, int widgetId) {
        super((short) 35, projectId);
        this.widgetId = widgetId;
        setFields(widgetId);
    }

    public int getWidgetId() {
        return widgetId;
    }
}
