package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

import app.util.GsonFactory;

/**
 * Command 21: creates a project under the id chosen by the client. Body "projectId\0projectJson",
 * followed by "\0true"/"\0false" when the caller says whether the devices' tokens are made by
 * the server (static provisioning of an exported app).
 */
public final class CreateProjectAction extends ProjectServerAction {

    public CreateProjectAction(Project project) {
        super((short) 21, project.getId());
        setFields(GsonFactory.getGson().toJson(project));
    }

    public CreateProjectAction(Project project, boolean systemProvisioning) {
        super((short) 21, project.getId());
        setFields(GsonFactory.getGson().toJson(project), systemProvisioning);
    }
}
