/*
 * Builds command 24 to save a widget: the widget, serialized by the shared Gson instance, follows
 * the project id.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.Widget;

import app.util.GsonFactory;

/**
 * Command 24: stores a changed widget. Body "projectId\0widgetJson".
 */
public final class UpdateWidgetAction extends ProjectServerAction {

    public UpdateWidgetAction(int projectId, Widget widget) {
        super((short) 24, projectId);
        // Gson serializes the widget's runtime type, so a subclass's own fields are sent too.
        setFields(GsonFactory.getGson().toJson(widget));
    }
}
