/*
 * Builds command 67, which adds a tile template to a device-tiles widget, sending the project id,
 * the widget id and the template as JSON.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;

import app.util.GsonFactory;

/**
 * Command 67: adds a tile template of a device-tiles widget. Body "projectId\0widgetId\0templateJson".
 */
public final class CreateWelteRaTemplateAction extends ProjectServerAction {

    public CreateWelteRaTemplateAction(int projectId, int widgetId, TileTemplate template) {
        super((short) 67, projectId);
        // The widget id comes before the template JSON, the same field order
        // UpdateWelteRaTemplateAction uses with command 68.
        setFields(widgetId, GsonFactory.getGson().toJson(template));
    }
}
