package com.zenbefen.android.model.protocol.action.widget.weltera;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 69: removes a tile template of a device-tiles widget. Body
 * "projectId\0widgetId\0templateId".
 */
public final class DeleteWelteRaTemplateAction extends ProjectServerAction {

    public DeleteWelteRaTemplateAction(int projectId, int widgetId, int templateId) {
        super((short) 69, projectId);
        setFields(widgetId, templateId);
    }
}
