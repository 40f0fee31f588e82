package com.zenbefen.android.model.protocol.action.project;

import app.util.GsonFactory;

import com.google.gson.JsonObject;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 26: stores the project's own settings (name, theme, switches). Body
 * "projectId\0settingsJson": the project without its widgets, devices and tags, which have their
 * own commands.
 */
public final class SaveProjectSettingsAction extends ProjectServerAction {

    public SaveProjectSettingsAction(Project project) {
        super((short) 26, project.getId());
        JsonObject settings = GsonFactory.getGson().toJsonTree(project).getAsJsonObject();
        settings.remove("widgets");
        settings.remove("devices");
        settings.remove("tags");
        setFields(settings);
    }
}
