package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 27: turns sharing of the project on or off. Body "projectId\0true|false".
 */
public final class ProjectShareAction extends ProjectServerAction {

    public ProjectShareAction(int projectId, boolean shared) {
        super((short) 27, projectId);
        setFields(shared);
    }
}
