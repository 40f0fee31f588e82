/*
 * Calls setFields with no extra fields, so the body is just the project id.
 */
package com.zenbefen.android.model.protocol.action.project;

import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * Command 22: deletes the project. Body "projectId".
 */
public final class DeleteProjectAction extends ProjectServerAction {

    public DeleteProjectAction(int projectId) {
        super((short) 22, projectId);
        setFields();
    }
}
