package com.zenbefen.android.model.protocol.action.widget.weltera;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;

import app.util.GsonFactory;

/**
 * Command 68: stores a changed tile template of a device-tiles widget. Body "projectId\0widgetId\0templateJson".
 */
public final class UpdateWelteRaTemplateAction extends ProjectServerAction {

    public UpdateWelteRaTemplateAction(int projectId, int widgetId, TileTemplate template) {
        super((short) 68, projectId);
        setFields(widgetId, GsonFactory.getGson().toJson(template));
    }
}
