package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.Widget;

import app.util.GsonFactory;

/**
 * Command 23: adds a widget to the project; the server takes its energy cost from the account.
 * Body "projectId\0widget JSON".
 */
public final class CreateWidgetAction extends ProjectServerAction {

    private final int widgetId;

    public CreateWidgetAction(int projectId, Widget widget) {
        super((short) 23, projectId);
        this.widgetId = widget.getId();
        setFields(GsonFactory.getGson().toJson(widget));
    }

    public int getWidgetId() {
        return widgetId;
    }
}
